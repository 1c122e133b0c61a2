/*
 * Builds a JSON report of the user id, platform, version and current time and posts it. It returns
 * true only when the reply's ok is true, and in that case stores the same time in seconds under
 * lastActivityTimestamp. context is a public field the constructor leaves unset, so it must be
 * assigned before execute.
 */
package sync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import api.Endpoints;

import app.net.NetworkHelper;
import app.prefs.AppSettings;

import org.json.JSONObject;

import prefs.PrefsUtil;

import work.WorkRequests;

/** Kind 2: reports to the alerts server that this install is active, and stores when. */
public final class BackgroundTask extends AsyncTask<Void, Void, Boolean> {
    public final int kind;
    public Context context;

    public BackgroundTask(int kind) {
        this.kind = kind;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (kind != 2) {
            return false;
        }
        try {
            // Seconds since the epoch, shared by the report and the stored value.
            int now = (int) (System.currentTimeMillis() / 1000L);
            JSONObject report = new JSONObject()
                    .put("id", WorkRequests.getUserId(context))
                    .put("platform", "ANDROID")
                    .put("version", AppSettings.getPlatformVersion(context))
                    .put("time", now);
            String response = NetworkHelper.httpPost(context, Endpoints.url(context, Endpoints.ACTIVITY_REPORT), report.toString());
            if (new JSONObject(response).optBoolean("ok")) {
                PrefsUtil.getPreferences(context).edit().putInt("lastActivityTimestamp", now).apply();
                return true;
            }
        } catch (Exception e) {
            // A failed request or a non-JSON reply is logged and gives false.
            Log.e("ActivityReport", e.toString());
        }
        return false;
    }
}
