/*
 * Sends a new push token to the server on a background thread, pairing the client id (value) with
 * the token (key), and stores the token locally only once the reply confirms it. The result is
 * false on a negative reply or on any failure.
 */
package app.handlers;

import android.os.AsyncTask;
import android.util.Log;

import api.Endpoints;

import app.net.NetworkHelper;

import com.tordelix.tzevaadom.Main;

import org.json.JSONObject;

import work.WorkRequests;

/** Registers a new push token (key) under the client id (value); stored once the server accepts it. */
public final class FcmTokenTask extends AsyncTask<Void, Void, Boolean> {
    public String key;
    public String value;
    public Main main;

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            JSONObject body = new JSONObject()
                    .put("id", value)
                    .put("token", key)
                    .put("platform", "ANDROID");
            String response = NetworkHelper.httpPost(main, Endpoints.url(main, Endpoints.PUSH_TOKEN), body.toString());
            // optBoolean treats a missing or non-boolean "ok" as false, so only an explicit true
            // stores the token; a reply that is not JSON throws into the catch.
            if (new JSONObject(response).optBoolean("ok")) {
                WorkRequests.storeToken(main, key);
                return true;
            }
        } catch (Exception e) {
            Log.e("FCM TOKEN", e.toString());
        }
        return false;
    }
}
