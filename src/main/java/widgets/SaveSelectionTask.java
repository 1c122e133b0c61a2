package widgets;

import android.content.Context;
import android.os.AsyncTask;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.UI.Elements.SearchableMultiSelectPreference;

import java.util.ArrayList;

import app.listeners.AppUtils;
import app.net.NetworkHelper;
import app.prefs.AppSettings;

/**
 * Tells the server the selection a picker saved. The primary city picker sends its cities, the
 * area picker its areas and the secondary picker the secondary cities; the alert switches go as
 * stored. On success the open settings screens are told to refresh their summaries (key
 * "RefreshSelectionValues" in "runtime_state"); on failure an error dialog is shown.
 */
public final class SaveSelectionTask extends AsyncTask<Object, Void, Boolean> {
    public final SearchableMultiSelectPreference preference;
    public final Context context;
    public final ArrayList<String> keys;
    public final String prefKey;
    public final String value;

    public SaveSelectionTask(SearchableMultiSelectPreference preference, Context context, ArrayList<String> keys, String prefKey, String value) {
        this.preference = preference;
        this.context = context;
        this.keys = keys;
        this.prefKey = prefKey;
        this.value = value;
    }

    @Override
    protected Boolean doInBackground(Object... objects) {
        Context c = context;
        boolean alerts = AppSettings.isAlertsEnabled(c);
        boolean location = AppSettings.isLocationEnabled(c);
        boolean secondary = AppSettings.isSecondaryEnabled(c);
        if (c.getString(R.string.pref_secondary_city_key).equals(prefKey)) {
            return NetworkHelper.updateSubscriptions(c, alerts, location, secondary, null, null, keys, null);
        }
        if (c.getString(R.string.setting_secondary_cities).equals(prefKey)) {
            return NetworkHelper.updateSubscriptions(c, alerts, location, secondary, keys, null, null, null);
        }
        return NetworkHelper.updateSubscriptions(c, alerts, location, secondary, null, keys, null, null);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok) {
            context.getApplicationContext().getSharedPreferences("runtime_state", Context.MODE_PRIVATE).edit()
                    .putString("RefreshSelectionValues", prefKey + ":" + value + ":" + System.currentTimeMillis()).apply();
        } else {
            AppUtils.showAlertDialog(context.getString(R.string.response_error), context.getString(R.string.conn_error), context, null);
        }
    }
}
