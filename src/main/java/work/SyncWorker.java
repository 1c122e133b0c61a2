package work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.Endpoints;

import app.net.NetworkHelper;

import org.json.JSONObject;

import prefs.PrefsUtil;

/**
 * Downloads the cities data ({version, cities, areas}) and the polygons data ({cityId: points})
 * and stores both with their versions. A failed or malformed answer keeps what was stored and
 * tries again later.
 */
public final class SyncWorker extends Worker {

    public SyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        try {
            String cities = NetworkHelper.httpGet(context, Endpoints.url(context, Endpoints.CITIES));
            JSONObject citiesJson = new JSONObject(cities);
            citiesJson.getJSONObject("cities");
            String polygons = NetworkHelper.httpGet(context, Endpoints.url(context, Endpoints.POLYGONS));
            JSONObject polygonsJson = new JSONObject(polygons);
            int polygonsVersion = polygonsJson.optInt("version", -1);
            if (polygonsVersion == -1) {
                // The polygons carry no version of their own; the history names the current one.
                polygonsVersion = new JSONObject(NetworkHelper.httpGet(context, Endpoints.url(context, Endpoints.HISTORY)))
                        .optInt("polygonsVersion", 0);
            }
            WorkRequests.store(context, true, cities);
            WorkRequests.store(context, false, polygons);
            PrefsUtil.getPreferences(context).edit()
                    .putInt("citiesVersion", citiesJson.optInt("version", 0))
                    .putInt("polygonsVersion", polygonsVersion)
                    .apply();
        } catch (Exception e) {
            Log.e("Sync", e.toString());
            return Result.retry();
        }
        new Handler(Looper.getMainLooper()).post(WorkRequests::syncFinished);
        return Result.success();
    }
}
