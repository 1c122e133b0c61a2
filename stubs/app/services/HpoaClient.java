/* Stand-in for the Play overlay (HPOA) client: its service connection. */
package app.services;

public final class HpoaClient {
    public final HpoaConnection connection = new HpoaConnection();
}
