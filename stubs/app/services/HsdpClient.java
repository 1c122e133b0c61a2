/* Stand-in for the Play overlay (HSDP) client: its service connection and context. */
package app.services;

import android.content.Context;

import overlay.ServiceConnectionManager;

public final class HsdpClient {
    public final ServiceConnectionManager connection = new ServiceConnectionManager();
    public Context context;
}
