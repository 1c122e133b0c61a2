/* Stand-in for a Play services / Mobile Ads internal client interface (type only). */
package app.clients;

public interface ClientApi {
}
