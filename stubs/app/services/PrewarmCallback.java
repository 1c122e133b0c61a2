/* Stand-in for the Play overlay (HSDP) prewarm callback binder. */
package app.services;

import android.os.Binder;

import app.listeners.PrewarmListener;

public final class PrewarmCallback extends Binder {
    public final HsdpClient client;
    public final PrewarmListener listener;

    public PrewarmCallback(HsdpClient client, PrewarmListener listener) {
        this.client = client;
        this.listener = listener;
    }
}
