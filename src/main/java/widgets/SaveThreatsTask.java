/*
 * Runs the subscription update on a background thread and handles the answer on the main thread.
 * On failure it shows the connection error dialog and returns before writing anything. On success
 * it joins the keys with the preference's separator, stores them, and resets the summary.
 */
package widgets;

import android.content.Context;
import android.os.AsyncTask;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.UI.Elements.ThreatsMultiSelectPreference;

import java.util.ArrayList;

import app.listeners.AppUtils;
import app.net.NetworkHelper;
import app.prefs.AppSettings;
import prefs.PrefsUtil;

/**
 * Sends the chosen threat ids to the server (an empty list means every threat) and, only when the
 * server accepts them, stores them joined under pref_alert_threats_key and refreshes the summary.
 */
public final class SaveThreatsTask extends AsyncTask<Object, Void, Boolean> {
    public final ThreatsMultiSelectPreference preference;
    public final Context context;
    public final ArrayList<String> keys;
    public final String prefKey;

    public SaveThreatsTask(ThreatsMultiSelectPreference preference, Context context, ArrayList<String> keys, String prefKey) {
        this.preference = preference;
        this.context = context;
        this.keys = keys;
        this.prefKey = prefKey;
    }

    @Override
    protected Boolean doInBackground(Object... objects) {
        // The alert, location and secondary flags are read from settings as they stand now, so
        // they are sent unchanged. The three middle arguments are passed as null, and keys is the
        // only list given.
        Context c = context;
        return NetworkHelper.updateSubscriptions(c, AppSettings.isAlertsEnabled(c), AppSettings.isLocationEnabled(c),
                AppSettings.isSecondaryEnabled(c), null, null, null, keys);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // On this path nothing is stored, so the saved selection keeps its value from before the
        // dialog.
        if (!ok) {
            AppUtils.showAlertDialog(context.getString(R.string.response_error), context.getString(R.string.conn_error), context, null);
            return;
        }
        PrefsUtil.putString(context, context.getString(R.string.pref_alert_threats_key), ThreatsMultiSelectPreference.join(keys, preference.separator));
        // getSummary is called only after the value above is stored, and its result is set back as
        // the summary.
        preference.setSummary(preference.getSummary());
    }
}
