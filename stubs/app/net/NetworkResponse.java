/* Stand-in for the UMP consent SDK's consent-info response (status 2: no form to load). */
package app.net;

public final class NetworkResponse {
    public int status;
}
