/*
 * Dialog button listener that opens a system settings screen for this app. The pressed button is
 * ignored, and kind alone decides which screen opens.
 */
package app.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tordelix.tzevaadom.Main;

public final class SettingsDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Main main;

    public SettingsDialogListener(Main main, int i) {
        this.kind = i;
        this.main = main;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                Context context = this.main;
                try {
                    // Kind 0 opens the exact-alarm permission screen for this package. If no
                    // activity handles the intent, as on platform versions without this action,
                    // the exception is swallowed and nothing opens.
                    Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                } catch (Exception unused) {
                }
                break;
            default:
                // The channel settings screen is opened for the channel whose id is
                // SSE_NOTIFICATION_CHANNEL, and only the fallback below starts without a
                // surrounding catch.
                Context context2 = this.main;
                try {
                    // Try to open the notification channel settings
                    context2.startActivity(new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, context2.getPackageName())
                            .putExtra(Settings.EXTRA_CHANNEL_ID, "SSE_NOTIFICATION_CHANNEL"));
                } catch (Exception unused) {
                    // If for some reason it failed, open "App Info" by default.
                    Intent intent2 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent2.setData(Uri.parse("package:" + context2.getPackageName()));
                    context2.startActivity(intent2);
                }
                break;
        }
    }
}
