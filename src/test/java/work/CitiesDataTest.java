/*
 * Tests the cities and polygons data sync against a local AlertsServer, each test with its own
 * server and WorkManager. The first start of Main downloads the data behind a progress dialog
 * before the normal start runs. Version numbers arriving through history or push either enqueue
 * the unique citiesSync work or leave it idle. A malformed answer makes the work retry without
 * touching stored data, and lookups run over the stored server data. Helpers find the resumed
 * Main, count server records, feed push data straight to FCMService and read the unique work's
 * WorkInfos.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.tordelix.tzevaadom.FCM.FCMService;
import com.tordelix.tzevaadom.Main;
import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import alerts.City;
import api.Endpoints;
import app.common.AppHelpers;
import prefs.PrefsUtil;
import server.AlertsServer;

@RunWith(RobolectricTestRunner.class)
public class CitiesDataTest {
    private Context context;
    private AlertsServer server;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestEnv.startServer(context);
        TestEnv.startWorkManager(context);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void firstStartSyncsFromServerThenRunsNormalStart() throws Exception {
        TestEnv.tutorialDone(context);
        server.postAlert(Arrays.asList("Sderot"), 0, false, null);
        Robolectric.buildActivity(Main.class).setup();
        // Main.pd is the sync's progress dialog; it turns null once the sync ends, and the next
        // line checks the dialog was shown and then dismissed.
        assertTrue(TestEnv.waitFor(() -> Main.pd == null));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && !d.isShowing()));
        assertTrue(new File(context.getFilesDir(), WorkRequests.CITIES_FILE).exists());
        assertEquals(8, AppHelpers.getCities(context).size());
        // the Main made again after the sync runs the normal start: the history and the activity report
        assertTrue(TestEnv.waitFor(() -> resumedMain() != null && resumedMain().adapter.getItemCount() == 1));
        // records returns -1 on failure, so waitFor keeps polling instead of throwing.
        assertTrue(TestEnv.waitFor(() -> records("activity") == 1));
    }

    @Test
    public void newerVersionInHistoryOrPushSyncsAgainEqualDoesNothing() throws Exception {
        // Stored data at version 0 with empty maps leaves no cities until Main's start learns a
        // newer version and syncs to the server's eight.
        WorkRequests.store(context, true, "{\"version\":0,\"cities\":{},\"areas\":{}}");
        WorkRequests.store(context, false, "{}");
        TestEnv.tutorialDone(context);
        Robolectric.buildActivity(Main.class).setup();
        assertTrue(TestEnv.waitFor(() -> AppHelpers.getCities(context).size() == 8 && syncIdle()));

        FCMService fcm = Robolectric.buildService(FCMService.class).create().get();
        // Polygons are emptied again so that any sync would visibly change them.
        WorkRequests.store(context, false, "{}");
        push(fcm, "citiesVersion", "1");
        push(fcm, "polygonsVersion", "1");
        // Checked without waiting: WorkManager answers after earlier requests, so pushes of
        // version 1 are expected to have enqueued nothing and the emptied polygons stay.
        assertTrue(syncIdle());
        assertEquals("{}", WorkRequests.getPolygonsData(context));
        // A newer polygons version syncs again, filling city 101's zones.
        push(fcm, "polygonsVersion", "2");
        assertTrue(TestEnv.waitFor(() -> AppHelpers.getCityPolygon(context, 101).hasZones()));
    }

    @Test
    public void malformedAnswerLeavesStoredData() throws Exception {
        TestEnv.storeData(context, server);
        String stored = WorkRequests.getCitiesData(context);
        // A loopback server on a free port serves well-formed cities at version 2 and cut-off
        // polygons JSON at every other path.
        HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bad.createContext("/", ex -> {
            byte[] body = (ex.getRequestURI().getPath().equals(Endpoints.CITIES)
                    ? "{\"version\":2,\"cities\":{},\"areas\":{}}" : "{\"101\": [[31.5,").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bad.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(Endpoints.BASE_URL_PREF, "http://127.0.0.1:" + bad.getAddress().getPort()).commit();
            // Version 2 is newer than the stored data, so a sync is enqueued against the bad
            // server.
            AppHelpers.checkCitiesVersion(context, 2);
            // the sync ran and asked for a retry
            assertTrue(TestEnv.waitFor(() -> syncs().get(0).getRunAttemptCount() > 0));
            assertEquals(stored, WorkRequests.getCitiesData(context));
            assertEquals(8, AppHelpers.getCities(context).size());
        } finally {
            // Stopped with no delay, also when an assertion fails.
            bad.stop(0);
        }
    }

    @Test
    public void lookupsOnServerData() throws Exception {
        TestEnv.storeData(context, server);
        City sderot = AppHelpers.getCityByKey(context, "שדרות");
        assertEquals(101, sderot.cityId);
        // An unknown key gives a City with id -1, not null.
        assertEquals(-1, AppHelpers.getCityByKey(context, "Nowhere").cityId);
        // The area's localized name follows the app language preference.
        String language = context.getString(R.string.app_language_pref_internal);
        PrefsUtil.getPrefs(context).edit().putString(language, "en").commit();
        assertEquals("Gaza Envelope", sderot.getArea(context).getLocalizedName(context));
        PrefsUtil.getPrefs(context).edit().putString(language, "he").commit();
        assertEquals("עוטף עזה", sderot.getArea(context).getLocalizedName(context));
        assertEquals(4, AppHelpers.getAreas(context).size());
        assertEquals(4, sderot.getZones(context).points.size());
        // Primary cities are stored pipe-separated; the test expects the two selected cities in
        // this order.
        PrefsUtil.getPrefs(context).edit().putString(context.getString(R.string.pref_city_key), "101|302")
                .putString(context.getString(R.string.pref_secondary_city_key), "2").commit();
        assertEquals(Arrays.asList(sderot, AppHelpers.getCityByKey(context, "מטולה")), AppHelpers.getSelectedCities(context));
        assertEquals("Dan", AppHelpers.getSelectedZones(context).get(0).nameEn);

        Location between = new Location("test");
        between.setLatitude(32.077);
        between.setLongitude(34.811);
        List<String> near = new ArrayList<>();
        for (City city : AppHelpers.findNearbyCities(between, context)) near.add(city.nameEn);
        // Sorted by natural order so the check does not depend on the order findNearbyCities
        // returns.
        near.sort(null);
        assertEquals(Arrays.asList("Givatayim", "Ramat Gan"), near);
    }

    /**
     * Null when no Main is resumed, which waitFor treats as not yet done.
     */
    private static Main resumedMain() {
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (activity instanceof Main) return (Main) activity;
        }
        return null;
    }

    private int records(String kind) {
        try {
            return server.records(kind).length();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Calls onMessageReceived directly with a data-only RemoteMessage carrying one key.
     */
    private static void push(FCMService fcm, String key, String value) {
        Bundle data = new Bundle();
        data.putString(key, value);
        fcm.onMessageReceived(new RemoteMessage(data));
    }

    private List<WorkInfo> syncs() {
        try {
            // get blocks until WorkManager answers; any failure ends the test as an
            // AssertionError.
            return WorkManager.getInstance(context).getWorkInfosForUniqueWork("citiesSync").get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** No sync waits or runs (WorkManager answers after the requests made before). */
    private boolean syncIdle() {
        // Enqueued, blocked or running work counts as busy; an empty list counts as idle.
        for (WorkInfo info : syncs()) {
            if (!info.getState().isFinished()) return false;
        }
        return true;
    }
}
