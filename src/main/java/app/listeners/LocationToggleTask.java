/*
 * Changes the remote location-alert subscription off the main thread, then applies the outcome to
 * the UI and local state. doInBackground skips the network when the stored location setting
 * already equals the request; otherwise it resends all subscription flags with only the location
 * flag changed. onPostExecute runs on the main thread and either shows a connection error or
 * updates the switch, preference, service and monitor together.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.preference.TwoStatePreference;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.SSE.Monitor;
import com.tordelix.tzevaadom.Services.LocationService;
import com.tordelix.tzevaadom.Settings.LocationSettings;

import app.net.NetworkHelper;
import prefs.PrefsUtil;
import app.prefs.AppSettings;

public final class LocationToggleTask extends AsyncTask {
    public final Context context;
    public final boolean enable;

    public LocationToggleTask(Context context, boolean enable) {
        this.context = context;
        this.enable = enable;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] objArr) {
        Context context2 = this.context;
        // If already in the requested state, it reports success with no network call.
        Boolean valueOf = Boolean.valueOf(AppSettings.isLocationEnabled(context2) == this.enable);
        if (valueOf.booleanValue()) {
            return valueOf;
        }
        boolean alertsEnabled = AppSettings.isAlertsEnabled(context2);
        // Alerts and secondary flags are passed as currently stored, so only location changes; the
        // call's Boolean result is handed to onPostExecute.
        return NetworkHelper.updateSubscriptions(context2, alertsEnabled, this.enable, AppSettings.isSecondaryEnabled(context2), null, null, null, null);
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object obj) {
        Boolean bool = (Boolean) obj;
        super.onPostExecute(bool);
        boolean booleanValue = bool.booleanValue();
        boolean enabled = this.enable;
        Context context2 = this.context;
        // On failure only an error dialog appears; the switch, preference and service are left
        // untouched.
        if (!booleanValue) {
            AppUtils.showAlertDialog(context2.getString(R.string.response_error), context2.getString(R.string.conn_error), context2, null);
            return;
        }
        TwoStatePreference twoStatePreference = LocationSettings.alertSwitch;
        // alertSwitch is a static field and may be null, in which case only the stored state
        // changes.
        if (twoStatePreference != null) {
            twoStatePreference.setChecked(enabled);
        }
        PrefsUtil.putBoolean(context2, context2.getString(R.string.prefs_remote_alerts_status), enabled);
        if (enabled) {
            LocationService.startIfAvailable(context2);
        } else {
            Location lastLocation = LocationService.lastLocation;
            try {
                Intent intent = new Intent(context2, LocationService.class);
                // Stopping the service is best effort: an exception is printed and the monitor
                // refresh below still runs.
                context2.stopService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Monitor.refresh(context2);
    }
}
