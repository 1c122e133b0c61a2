/*
 * Acts on each broadcast according to kind: kind 0 refreshes the LocationSettings summaries, and
 * any other kind ignores the broadcast.
 */
package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordelix.tzevaadom.Settings.LocationSettings;

/**
 * Receives LocationService's "onLocationChange" broadcast; kind 0 refreshes the LocationSettings
 * summaries (radius and nearby cities).
 */
public final class LocationReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public LocationReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // target is cast only for kind 0, so it must be a LocationSettings then.
        if (kind == 0) ((LocationSettings) target).updateSummaries();
    }
}
