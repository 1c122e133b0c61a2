/*
 * Handles preference changes on the location settings screen, with the mode fixed at construction
 * choosing the action. Mode 0 posts a delayed DispatchRunnable that refreshes summaries and starts
 * the location service. Mode 1 either confirms enabling through a dialog or launches
 * LocationToggleTask to disable. Any other mode turns the service status preference off or starts
 * a download. The return value decides whether Android stores the new preference value.
 */
package app.listeners;

import android.app.AlertDialog;
import android.os.Handler;
import android.preference.Preference;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.Services.DownloadObbWorker;
import com.tordelix.tzevaadom.Settings.LocationSettings;

import prefs.PrefsUtil;

public final class LocationPreferenceListener implements Preference.OnPreferenceChangeListener {
    public final int mode;
    public final LocationSettings settings;

    public LocationPreferenceListener(LocationSettings settings, int mode) {
        this.mode = mode;
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        switch (this.mode) {
            case 0:
                // Handler() binds to the calling thread's Looper; after 200 ms it runs
                // DispatchRunnable id 0, by which time this change has been saved.
                new Handler().postDelayed(new DispatchRunnable(0, this), 200L);
                return true;
            case 1:
                // Unchecked means the user is turning alerts on, so a non-cancelable dialog asks
                // first; only its positive button leads on to the permission check.
                if (!LocationSettings.alertSwitch.isChecked()) {
                    LocationSettings settings2 = this.settings;
                    new AlertDialog.Builder(settings2).setTitle(R.string.location_alert_title).setMessage(R.string.location_alert_message).setPositiveButton(R.string.location_alert_ok, new LocationDialogClickListener(this)).setNegativeButton(R.string.location_alert_cancel, null).setCancelable(false).show();
                    // Returning false here and below leaves the switch unchanged;
                    // LocationToggleTask sets it only after a successful update.
                    return false;
                } else {
                    LocationSettings settings3 = this.settings;
                    new LocationToggleTask(settings3, false).execute(new String[0]);
                    return false;
                }
            default:
                LocationSettings settings4 = this.settings;
                // A checked service is switched off by storing false in its status preference; an
                // unchecked one starts a download with an AppUtils(this, 3) callback.
                if (settings4.serviceSwitch.isChecked()) {
                    LocationSettings settings5 = this.settings;
                    PrefsUtil.putBoolean(settings5, settings5.getString(R.string.prefs_service_status), false);
                } else {
                    LocationSettings settings6 = this.settings;
                    DownloadObbWorker.startDownload(settings6, new AppUtils(this, 3));
                }
                return true;
        }
    }
}
