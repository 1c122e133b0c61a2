/*
 * Handles the broadcast for a dismissed notification. If it carries the "notification_cancelled"
 * action and a notifyID still listed in RequestCodes.activeNotificationIds, the ID is removed and
 * the sound stopped; otherwise nothing happens.
 */
package com.tordelix.tzevaadom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.handlers.RequestCodes;
import app.sound.SoundPlayer;

public class Notifications$OnDeleteBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // -1 marks a missing extra, so such intents are ignored.
        int notifyID = intent.getIntExtra("notifyID", -1);
        if ((action != null) && action.equals("notification_cancelled") && (notifyID != -1)) {
            for (int activeNotification : RequestCodes.activeNotificationIds) {
                if (activeNotification == notifyID) {
                    // The Integer cast makes this remove the value itself, since on a List an int
                    // argument would be taken as an index. Returning right after stops the loop
                    // from going on over the changed collection.
                    RequestCodes.activeNotificationIds.remove((Integer) activeNotification);
                    // Stop if found
                    Log.d("Notification", String.valueOf(notifyID));
                    // The alert it showed is dismissed, so its sound stops too.
                    SoundPlayer.stopSound();
                    return;
                }
            }
        }
    }
}
