/*
 * Saves one subscription switch on a background thread, then updates the settings screen on the
 * main thread. The constructor fixes which switch (kind) and its new value. doInBackground passes
 * all three flags to NetworkHelper.updateSubscriptions, taking the changed one from checked and
 * the other two from AppSettings. onPostExecute reads the Boolean result. On success it sets the
 * screen's switch, shows a saved message and restarts Monitor. On failure it shows an error dialog
 * instead.
 */
package app.listeners;

import android.content.Context;
import android.os.AsyncTask;

import app.settings.SettingsHost;
import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.SSE.Monitor;
import com.tordelix.tzevaadom.Settings.General;
import com.tordelix.tzevaadom.Settings.Secondary;
import app.prefs.AppSettings;
import prefs.PrefsUtil;
import app.net.NetworkHelper;

public final class SettingsUpdateTask extends AsyncTask {
    // 0: main switch of General, otherwise: switch of Secondary
    public final int kind;
    /**
     * Cast to General when kind is 0 and to Secondary otherwise, so the target must match the kind
     * or onPostExecute throws ClassCastException.
     */
    public final SettingsHost target;
    public final Context context;
    public final boolean checked;

    public SettingsUpdateTask(SettingsHost target, Context context, boolean z, int i) {
        super();
        this.kind = i;
        this.target = target;
        this.context = context;
        this.checked = z;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        switch (this.kind) {
            case 0:
                Context context = this.context;
                // Only the main flag takes the new value; the location and secondary flags
                // keep their stored values.
                return NetworkHelper.updateSubscriptions(context, this.checked, AppSettings.isLocationEnabled(context), AppSettings.isSecondaryEnabled(context), null, null, null, null);
            // Every kind other than 0 is treated as the Secondary switch.
            default:
                Context context2 = this.context;
                // Only the secondary flag takes the new value; the main and location flags
                // keep their stored values.
                return NetworkHelper.updateSubscriptions(context2, AppSettings.isAlertsEnabled(context2), AppSettings.isLocationEnabled(context2), this.checked, null, null, null, null);
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (this.kind) {
            case 0:
                // The result is unboxed directly, so doInBackground must hand back a non-null
                // Boolean.
                Boolean bool = (Boolean) obj;
                super.onPostExecute(bool);
                boolean booleanValue = bool.booleanValue();
                General general = (General) this.target;
                if (booleanValue) {
                    // Only here does the switch take the new value, after the save has succeeded.
                    general.mainSwitchPreference.setChecked(this.checked);
                    Context context = this.context;
                    PrefsUtil.showMessage(context, context.getString(R.string.general_setting_saved), this.checked);
                    Monitor.restart(context);
                    return;
                }
                String string = general.getString(R.string.something_went_wrong);
                String string2 = general.getString(R.string.error_cannot_save_preference_description);
                // The switch keeps its previous state, and this dialog is the only sign of the
                // failure.
                AppUtils.showAlertDialog(string, string2, general, null);
                return;
            default:
                Boolean bool2 = (Boolean) obj;
                super.onPostExecute(bool2);
                boolean booleanValue2 = bool2.booleanValue();
                Secondary secondary = (Secondary) this.target;
                if (booleanValue2) {
                    // Same success path as the General branch, but with the Secondary switch and
                    // its own saved message.
                    secondary.enableSwitch.setChecked(this.checked);
                    Context context2 = this.context;
                    PrefsUtil.showMessage(context2, context2.getString(R.string.secondary_excluded_areas_setting_saved), this.checked);
                    Monitor.restart(context2);
                    return;
                }
                String string3 = secondary.getString(R.string.something_went_wrong);
                String string4 = secondary.getString(R.string.error_cannot_save_preference_description);
                AppUtils.showAlertDialog(string3, string4, secondary, null);
                return;
        }
    }
}
