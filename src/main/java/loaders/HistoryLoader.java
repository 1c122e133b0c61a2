package loaders;

import android.os.AsyncTask;
import android.view.View;

import com.tordelix.tzevaadom.MapHistoryView;
import com.tordelix.tzevaadom.R;

import org.json.JSONObject;

import api.Endpoints;
import app.net.NetworkHelper;

/**
 * Loads the map-history figures (per city: the last alert time and the count of each threat)
 * from the alerts server and hands them to MapHistoryView.addHistoryMarkers. The progress view
 * shows while loading; a failed or unreadable answer draws nothing.
 */
public final class HistoryLoader extends AsyncTask<Void, Void, String> {
    public final MapHistoryView activity;

    public HistoryLoader(MapHistoryView activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
        View progress = activity.findViewById(R.id.progressContainer);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final String doInBackground(Void... voids) {
        try {
            return NetworkHelper.httpGet(activity, Endpoints.url(activity, Endpoints.MAP_HISTORY));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected final void onPostExecute(String response) {
        View progress = activity.findViewById(R.id.progressContainer);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        if (activity.isFinishing() || activity.map == null || response == null || response.isEmpty()) {
            return;
        }
        try {
            activity.addHistoryMarkers(new JSONObject(response));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
