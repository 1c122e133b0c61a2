/*
 * Dispatches each incoming push message by the first known key its data map carries: system
 * messages, keep-alive pings (only logged), activity sync requests, cities or polygons version
 * numbers, and otherwise treats the payload as an alert. After dispatch it calls the connection
 * monitor, throttled through the static lastMonitorTime so that a check runs at most once per 600
 * seconds across all messages. Exceptions from any handler are caught and logged inside the
 * callback.
 */
package com.tordelix.tzevaadom.FCM;

import app.common.AppHelpers;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tordelix.tzevaadom.SSE.Monitor;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.handlers.RequestCodes;

import app.net.NetworkHelper;

public class FCMService extends FirebaseMessagingService {

    /**
     * Epoch seconds of the last monitor check; starting at 0 means the first message after process
     * start always triggers a check.
     */
    public static int lastMonitorTime = 0;

    @Override
    public final void onMessageReceived(final RemoteMessage remoteMessage) {
        try {
            Map fcm_data = remoteMessage.getData();
            // Branch order matters: a payload with several keys is handled only by the first
            // matching branch, and one with none of the known keys falls through to alert
            // handling.
            JSONObject data = new JSONObject(fcm_data);
            if (data.has("systemMessage")) {
                RequestCodes.handleSystemMessage(this, data);
            } else if(data.has("keep-alive") || data.has("KEEP-ALIVE")) {
                Log.d("KEEP-ALIVE","received");
            }else if (data.has("reportActivity")) {
                NetworkHelper.maybeSyncActivity(this);
            }else if(data.has("citiesVersion")){
                try {
                    // The version arrives as a string; a non-numeric value throws
                    // NumberFormatException, which this catch does not take, so the monitor check
                    // below is skipped and the outer catch logs it.
                    int version = Integer.parseInt(data.getString("citiesVersion"));
                    AppHelpers.checkCitiesVersion(this, version);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(data.has("polygonsVersion")){
                try {
                    int version = Integer.parseInt(data.getString("polygonsVersion"));
                    AppHelpers.checkPolygonsVersion(this, version);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                RequestCodes.handleAlert(this, data, "fcm");
            }

            // Whole seconds since the epoch; e.g. with lastMonitorTime at 1000 and now at 1700,
            // 700 > 600 so the check runs and lastMonitorTime becomes 1700.
            int now_Time = (int) (System.currentTimeMillis() / 1000);
            if (now_Time - lastMonitorTime > 600) {
                lastMonitorTime = now_Time;
                /*
                    run the SSE monitor at most every 10 min
                */
                Monitor.checkConnection(this);
            }
        } catch (Exception e) {
            Log.d("FCM", " " + e.toString());
        }
    }
}
