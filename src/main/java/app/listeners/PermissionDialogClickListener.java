/*
 * Handles button clicks on permission and settings dialogs, with kind picking the action. Kinds 0,
 * 1 and 3 request fine location, background location and notification permission. Kind 2 opens the
 * system location settings only when location is off. Any other kind opens this app's details page
 * in the system settings.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.handlers.RequestCodes;
import app.location.LocationUtils;
import androidx.core.app.ActivityCompat;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;

    public PermissionDialogClickListener(Activity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                // Request code 1 is shared by both location permission requests and the
                // location-settings launch, so the activity gets the same code back for all three.
                ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
                return;
            case 1:
                ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, 1);
                return;
            case 2:
                Activity activity = this.activity;
                // When location is already enabled, the click does nothing.
                if (!LocationUtils.isLocationEnabled(activity)) {
                    activity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 1);
                    return;
                }
                return;
            case 3:
                Activity activity2 = this.activity;
                // Any exception from the notification request is only logged under the API13 tag,
                // so the click never fails.
                try {
                    ActivityCompat.requestPermissions(activity2, new String[]{"android.permission.POST_NOTIFICATIONS"}, RequestCodes.notificationPermission);
                    return;
                } catch (Exception e) {
                    Log.e("API13", e.toString());
                    return;
                }
            default:
                Activity activity3 = this.activity;
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // NEW_TASK starts the settings screen in its own task. The package URI built
                    // from this app's package name points it at this app's details.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", activity3.getPackageName(), null));
                    activity3.startActivity(intent);
                    return;
                } catch (Exception e2) {
                    Log.e("API13", e2.toString());
                    return;
                }
        }
    }
}
