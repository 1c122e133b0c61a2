/* Stand-in for a Play services / Mobile Ads internal client handler (on the main looper). */
package app.clients;

import android.os.Handler;
import android.os.Looper;

public final class ClientHandler extends Handler {
    public final SharedClient client;

    public ClientHandler(SharedClient client) {
        super(Looper.getMainLooper());
        this.client = client;
    }
}
