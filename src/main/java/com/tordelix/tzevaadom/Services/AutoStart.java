/*
 * Receiver that, for any broadcast delivered to it, makes sure the monitor is running and then may
 * sync activity. An exception from either step is logged under the AutoStart tag and not rethrown,
 * and if the first step throws, the sync is skipped.
 */
package com.tordelix.tzevaadom.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tordelix.tzevaadom.SSE.Monitor;

import app.net.NetworkHelper;

public class AutoStart extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            Monitor.ensureRunning(context);
            NetworkHelper.maybeSyncActivity(context);
        } catch (Exception e) {
            Log.e("AutoStart", e.toString());
        }
    }
}
