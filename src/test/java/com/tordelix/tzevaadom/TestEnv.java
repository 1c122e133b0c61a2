package com.tordelix.tzevaadom;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import api.Endpoints;
import prefs.PrefsUtil;
import server.AlertsServer;
import work.WorkRequests;

/** The host's part for tests: the server stand-in on free local ports and the app pointed at it. */
public final class TestEnv {
    private TestEnv() {
    }

    /** Starts the server stand-in and points the app's base URL and websocket settings at it. */
    public static AlertsServer startServer(Context context) throws Exception {
        AlertsServer server = AlertsServer.start(0, 0);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(Endpoints.BASE_URL_PREF, server.baseUrl()).commit();
        PrefsUtil.getPreferences(context).edit().putString("wsURL", server.wsUrl()).commit();
        return server;
    }

    /** Stores the server's cities and polygons data, as a finished first sync leaves them. */
    public static void storeData(Context context, AlertsServer server) throws Exception {
        WorkRequests.store(context, true, fetch(server.baseUrl() + Endpoints.CITIES));
        WorkRequests.store(context, false, fetch(server.baseUrl() + Endpoints.POLYGONS));
    }

    /** Marks the first-run tutorial as done. */
    public static void tutorialDone(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("tutorial", true).commit();
    }

    public static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Starts WorkManager as its manifest provider would (Robolectric creates no providers), afresh for each test. */
    public static void startWorkManager(Context context) {
        androidx.work.Configuration config = new androidx.work.Configuration.Builder().build();
        androidx.work.impl.WorkManagerImpl.setDelegate(new androidx.work.impl.WorkManagerImpl(context, config,
                new androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(config.getTaskExecutor())));
    }
}
