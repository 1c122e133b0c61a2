package handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.tordelix.tzevaadom.Main;

import api.Endpoints;
import app.net.NetworkHelper;

/**
 * Fetches the alert history from the server, keeps it (preferences file "last_history", key
 * "HistoryAlerts") for the next start and shows it. A failed fetch keeps what is shown.
 */
public final class DataLoadTask extends AsyncTask<Void, Void, String> {
    public final Main main;
    public final String url;

    public DataLoadTask(Main main) {
        this.main = main;
        this.url = Endpoints.url(main, Endpoints.HISTORY);
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return NetworkHelper.httpGet(main, url);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String json) {
        try {
            if (json != null && !json.isEmpty()) {
                main.getSharedPreferences("last_history", Context.MODE_PRIVATE).edit().putString("HistoryAlerts", json).apply();
                main.loadHistory(json);
            }
            main.swipeRefresh.setRefreshing(false);
        } catch (Exception ignored) {
        }
    }
}
