/* Stand-in for a Play services / Mobile Ads internal shared client: its context, intent and handler. */
package app.clients;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class SharedClient implements ClientApi {
    public static final Owner OWNER = new Owner();

    public final Context context;
    public final Intent intent;
    public final Owner owner = OWNER;
    public ClientHandler handler;

    public SharedClient(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /** The registry of shared clients. */
    public static final class Owner {
        public final List<SharedClient> clients = new ArrayList<>();
    }
}
