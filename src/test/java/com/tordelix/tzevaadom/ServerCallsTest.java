/*
 * Checks the app's HTTP calls against an AlertsServer: Main's history list loading and refreshing,
 * NetworkHelper.httpGet and updateSubscriptions, and the token and daily activity uploads made
 * when Main starts. The server records each request body by kind, and the tests read those records
 * to see what was sent. Waits for background calls go through TestEnv.waitFor, while settle gives
 * a call that should not happen time to appear before the count. Tests that stop the server set
 * the field to null so stop skips it.
 */
package com.tordelix.tzevaadom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import api.Endpoints;
import app.net.NetworkHelper;
import prefs.PrefsUtil;
import server.AlertsServer;
import work.WorkRequests;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private Context context;
    private AlertsServer server;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestEnv.startServer(context);
        TestEnv.storeData(context, server);
        TestEnv.tutorialDone(context);
    }

    @After
    public void stop() throws Exception {
        if (server != null) server.stop();
    }

    @Test
    public void historyRefreshesAtStartOnPullAndEvery15sWhileResumed() throws Exception {
        // Alerts are posted at 4000 down to 1000 s before now, one per stage, so each refresh adds
        // exactly one item.
        int now = (int) (System.currentTimeMillis() / 1000);
        server.postAlert(Arrays.asList("Sderot"), 0, false, now - 4000);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        assertTrue(TestEnv.waitFor(() -> main.adapter.getItemCount() == 1 && !main.swipeRefresh.isRefreshing()));

        server.postAlert(Arrays.asList("Metula"), 1, false, now - 3000);
        pull(main.swipeRefresh);
        assertTrue(TestEnv.waitFor(() -> main.adapter.getItemCount() == 2 && !main.swipeRefresh.isRefreshing()));

        server.postAlert(Arrays.asList("Ramat Gan"), 0, false, now - 2000);
        // Moving the looper 15 s on fires the periodic refresh while the activity is resumed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(TestEnv.waitFor(() -> main.adapter.getItemCount() == 3));

        // While paused, 30 s of looper time brings no refresh; resuming then loads the fourth
        // alert.
        controller.pause();
        server.postAlert(Arrays.asList("Givatayim"), 0, false, now - 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        assertEquals(3, main.adapter.getItemCount());
        controller.resume();
        assertTrue(TestEnv.waitFor(() -> main.adapter.getItemCount() == 4));

        // a server that is down: the list keeps what it showed, the spinner stops
        server.stop();
        server = null;
        // With the server gone, the pull must fail, stop the spinner and keep the four items
        // already shown.
        pull(main.swipeRefresh);
        assertTrue(TestEnv.waitFor(() -> !main.swipeRefresh.isRefreshing()));
        assertEquals(4, main.adapter.getItemCount());
    }

    @Test
    public void httpGetGivesEmptyOnNon2xx() throws Exception {
        assertTrue(NetworkHelper.httpGet(context, Endpoints.url(context, Endpoints.HISTORY)).contains("alertsHistory"));
        // Appending "x" to the path gives a response outside 2xx, for which httpGet returns an
        // empty string.
        assertEquals("", NetworkHelper.httpGet(context, Endpoints.url(context, Endpoints.SYSTEM_MESSAGE) + "x"));
    }

    @Test
    public void subscriptionsSendTheUsersChoices() throws Exception {
        // The chosen cities "101|201" and the secondary city "302" are expected merged into one
        // list; the secondary area is blank.
        PrefsUtil.getPrefs(context).edit().putString(context.getString(R.string.pref_city_key), "101|201")
                .putString(context.getString(R.string.setting_secondary_cities), "302")
                .putString(context.getString(R.string.pref_secondary_city_key), "").commit();
        // Requests are recorded in call order, so records 0 to 3 below match these four calls.
        assertTrue(NetworkHelper.updateSubscriptions(context, true, false, true, null, null, null, null));
        assertTrue(NetworkHelper.updateSubscriptions(context, true, false, false, null, null, list("1", "3"), null));
        assertTrue(NetworkHelper.updateSubscriptions(context, true, false, false, null, null, null, list("0", "5")));
        assertTrue(NetworkHelper.updateSubscriptions(context, false, false, false, null, null, null, null));
        JSONArray sent = server.records("subscriptions");
        assertEquals(WorkRequests.getUserId(context), sent.getJSONObject(0).getJSONObject("body").getString("id"));
        // Compared as sorted sets, so order and repeats in the sent arrays do not matter.
        assertEquals(ids(101, 201, 302), ids(update(sent, 0).getJSONArray("selectedCities")));
        assertEquals(ids(1, 3), ids(update(sent, 1).getJSONArray("selectedAreas")));
        assertEquals(ids(0, 5), ids(update(sent, 2).getJSONArray("selectedThreats")));
        assertFalse(update(sent, 3).getBoolean("alerts"));
        server.stop();
        server = null;
        // With the server stopped, the call reports failure by returning false.
        assertFalse(NetworkHelper.updateSubscriptions(context, true, false, false, null, null, null, null));
    }

    @Test
    public void startUploadsChangedTokenAndActivityOnceADay() throws Exception {
        // A different stored token makes the token Main obtains count as changed and be uploaded.
        WorkRequests.storeToken(context, "an earlier token");
        Robolectric.buildActivity(Main.class).setup();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertTrue(TestEnv.waitFor(() -> token.equals(WorkRequests.getStoredToken(context))
                && PrefsUtil.getPreferences(context).getInt("lastActivityTimestamp", 0) > 0));
        JSONObject sent = server.records("tokens").getJSONObject(0).getJSONObject("body");
        assertEquals(token, sent.getString("token"));
        assertEquals(WorkRequests.getClientId(context), sent.getString("id"));

        // A second start on the same day with the same token uploads nothing new.
        Robolectric.buildActivity(Main.class).setup();
        settle();
        assertEquals(1, records("tokens"));
        assertEquals(1, records("activity"));
        // 86401 s is one day plus one second, so the last activity is more than a day old and the
        // next start uploads it again while the token stays unchanged.
        int dayAgo = (int) (System.currentTimeMillis() / 1000) - 86401;
        PrefsUtil.getPreferences(context).edit().putInt("lastActivityTimestamp", dayAgo).commit();
        Robolectric.buildActivity(Main.class).setup();
        assertTrue(TestEnv.waitFor(() -> records("activity") == 2));
        assertEquals(1, records("tokens"));
    }

    /** What SwipeRefreshLayout does when pulled: shows its spinner and tells its listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // setRefreshing alone shows the spinner without calling the listener, so the private
        // listener is read by reflection and called as a real pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Time for a background call that should not come, to come. */
    private static void settle() throws InterruptedException {
        // Gives background threads 1500 ms of real time, then runs what they posted to the main
        // looper.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int records(String kind) {
        try {
            return server.records(kind).length();
        } catch (Exception e) {
            // Returns -1 when the records cannot be read, such as after the server stops, so
            // callers inside waitFor lambdas need not handle exceptions.
            return -1;
        }
    }

    private static ArrayList<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    private static JSONObject update(JSONArray sent, int i) throws Exception {
        // Each record keeps the request under "body", and the changed subscription fields sit
        // under "update".
        return sent.getJSONObject(i).getJSONObject("body").getJSONObject("update");
    }

    private static TreeSet<Integer> ids(Integer... ids) {
        return new TreeSet<>(Arrays.asList(ids));
    }

    private static TreeSet<Integer> ids(JSONArray array) throws Exception {
        // Reads every element as an int and sorts the ids into a set for comparison with the
        // varargs form.
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) ids.add(array.getInt(i));
        return new TreeSet<>(ids);
    }
}
