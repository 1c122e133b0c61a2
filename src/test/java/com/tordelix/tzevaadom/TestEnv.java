package com.tordelix.tzevaadom;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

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

    /**
     * WorkManager as the manifest's WorkManagerInitializer sets it up on a device (Robolectric
     * starts no content providers); a fresh instance with an in-memory database for each test.
     */
    public static void workManager(Context context) {
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }
}
