package com.tordelix.tzevaadom;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import android.os.Looper;

import java.io.InputStream;
import java.util.function.BooleanSupplier;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Shadows;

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
     * Gives this test's application a WorkManager, as the manifest's WorkManagerInitializer does at
     * app start (Robolectric runs no providers); a new one each test, as WorkManager's static
     * instance would otherwise keep an earlier test's application.
     */
    public static void startWorkManager(Context context) {
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context.getApplicationContext(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    /** Runs the main looper's due tasks until done holds (background threads get up to 10 s). */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }
}
