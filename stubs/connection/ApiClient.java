/* Stand-in for a Play services API client (Api.Client): disconnect with a reason. */
package connection;

public interface ApiClient {
    void disconnect(String reason);
}
