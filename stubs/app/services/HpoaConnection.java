/* Stand-in for the Play overlay (HPOA) service connection: the bound service, if any. */
package app.services;

public final class HpoaConnection {
    public Object service;
}
