/*
 * Handles the positive button of the location alert dialog built by LocationPreferenceListener: it
 * runs the owner screen's location permission check, whatever the button index.
 */
package app.listeners;

import android.content.DialogInterface;

import com.tordelix.tzevaadom.Settings.LocationSettings;

public final class LocationDialogClickListener implements DialogInterface.OnClickListener {
    public final LocationPreferenceListener owner;

    public LocationDialogClickListener(LocationPreferenceListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        LocationSettings.checkLocationPermissions(this.owner.settings);
    }
}
