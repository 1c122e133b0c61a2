/* Stand-in for a Play services API-manager client connection. */
package apiclient;

import connection.ApiClient;

public abstract class ApiConnection {
    public ApiClient client;

    public abstract void resume();
}
