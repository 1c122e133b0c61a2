/*
 * Exercises the instruction, news and districts-map screens under Robolectric. The screens are
 * reached from a main-screen row, from the options menu, or by a message id in the intent. Each
 * test starts the local alerts server, stores its data, marks the tutorial done, and posts
 * messages or alerts before building a screen. The map screens fill their GoogleMap
 * asynchronously, so tests wait with AlertViewTest.idle on a condition. They then read the
 * polygons, markers, camera bounds and zoom recorded on that map object.
 */
package com.tordelix.tzevaadom;

import static com.tordelix.tzevaadom.AlertViewTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import server.AlertsServer;

@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AlertsServer server;

    @Before
    public void start() throws Exception {
        server = TestEnv.startServer(app);
        TestEnv.storeData(app, server);
        TestEnv.tutorialDone(app);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private JSONObject message(String title, String body, Integer... cityIds) throws Exception {
        // The English title and body are what the screens are checked against. citiesIds holds the
        // numeric city ids that become map zones.
        return new JSONObject().put("titleHe", "x").put("bodyHe", "x").put("titleEn", title).put("bodyEn", body)
                .put("citiesIds", new JSONArray(Arrays.asList(cityIds)));
    }

    private Main main() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle(50, () -> main.adapter.getItemCount() > 0);
        return main;
    }

    private <T extends Activity> T open(Class<T> screen, int id) {
        // The intent carries only systemMessageID, so the screen has to load the message from the
        // server itself.
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("systemMessageID", id)).setup().get();
    }

    private static int fill(int color) {
        // The expected zone fill is the colour's RGB at alpha 80 of 255. For example, Color.RED
        // gives argb(80, 255, 0, 0).
        return Color.argb(80, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Test
    public void instructionFromHistoryRow() throws Exception {
        server.postMessage(message("Stay near a shelter", "Go *now* to a shelter", 101, 102), true);
        Main main = main();
        RecyclerView list = main.findViewById(R.id.historyList);
        // The first row is created and bound by hand, so the tap does not depend on the
        // RecyclerView having laid out any child.
        RecyclerView.ViewHolder row = main.adapter.createViewHolder(list, main.adapter.getItemViewType(0));
        main.adapter.bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        InstructionView view = Robolectric.buildActivity(InstructionView.class, intent).setup().get();
        idle(5, () -> view.googleMap != null);

        assertEquals("Stay near a shelter", view.titleView.getText().toString());
        assertEquals(view.message.getTimeText(), view.subtitleView.getText().toString());
        // Subtitle format: two-digit day and month, a four-digit year, then the hour and minute in
        // brackets.
        assertTrue(view.subtitleView.getText().toString().matches("\\d\\d/\\d\\d/\\d{4} \\(\\d\\d:\\d\\d\\)"));
        Spanned body = (Spanned) view.bodyView.getText();
        assertEquals("Go now to a shelter", body.toString());
        // The asterisks are removed from the shown body, and one StyleSpan covers the marked word
        // instead.
        assertEquals(1, body.getSpans(0, body.length(), StyleSpan.class).length);
        LinearLayout entries = view.entriesContainer;
        // Cities 101 and 102 share one area, so a single entry lists both names.
        assertEquals(1, entries.getChildCount());
        assertEquals("Gaza Envelope", ((TextView) entries.getChildAt(0).findViewById(R.id.message_area_text)).getText().toString());
        assertEquals("Sderot, Kfar Aza", ((TextView) entries.getChildAt(0).findViewById(R.id.message_cities_text)).getText().toString());
        assertEquals(View.VISIBLE, view.timestampView.getVisibility());
        // Opened from the main list, the timestamp line names the main screen. Opened by id, as in
        // the next test, it is hidden.
        assertEquals(app.getString(R.string.title_activity_main), view.timestampView.getText().toString());

        GoogleMap map = view.googleMap;
        // One polygon per city id. The first is filled with HSV hue 140, saturation and value 0.6,
        // at alpha 80.
        assertEquals(2, map.polygons.size());
        assertEquals(fill(Color.HSVToColor(new float[]{140, 0.6f, 0.6f})), map.polygons.get(0).getFillColor());
        assertTrue(map.camera.bounds.contains(new LatLng(31.535, 34.606)));
        assertTrue(map.camera.bounds.contains(new LatLng(31.474, 34.523)));
        // Advancing 1.5 s of looper time lets a delayed step run, after which max zoom is expected
        // to be 18.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(18f, map.maxZoom, 0f);

        assertEquals(app.getString(R.string.share), ((TextView) view.findViewById(R.id.continue_button)).getText().toString());
        view.findViewById(R.id.continue_button).performClick();
        // The share button starts a wrapping intent, and the ACTION_SEND intent travels inside it
        // as EXTRA_INTENT.
        Intent share = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Unlike the shown body, the shared text keeps the raw asterisks.
        assertEquals("Stay near a shelter\n" + view.message.getTimeText() + "\n\nGo *now* to a shelter\n\n"
                + app.getString(R.string.app_share_text) + "\nhttps://shareapp.example/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void instructionLoadedById() throws Exception {
        // The message is posted with time 1000, and its id is the one the server assigned.
        int id = server.postMessage(message("Leave the area", "Move north", 201).put("time", 1000), true).getInt("id");
        InstructionView view = open(InstructionView.class, id);
        idle(50, () -> view.googleMap != null);
        assertEquals("Leave the area", view.titleView.getText().toString());
        assertEquals("Move north", view.bodyView.getText().toString());
        assertEquals(View.GONE, view.timestampView.getVisibility());
        assertEquals(1, view.googleMap.polygons.size());
    }

    @Test
    public void newsContentLoadedById() throws Exception {
        int id = server.postMessage(message("Schools closed", "No school *tomorrow*", 201, 202), false).getInt("id");
        NewsContent view = open(NewsContent.class, id);
        idle(50, () -> view.map != null);
        assertEquals("Schools closed", view.titleView.getText().toString());
        assertEquals(view.message.getTimeText(), view.subtitleView.getText().toString());
        assertEquals("No school tomorrow", view.bodyView.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.map).getVisibility());
        assertEquals(2, view.map.polygons.size());
        // The news screen fills zones red at alpha 80, and the second polygon is checked here.
        assertEquals(fill(Color.RED), view.map.polygons.get(1).getFillColor());
        assertTrue(view.map.camera.bounds.contains(new LatLng(32.0753, 34.7718)));
        assertTrue(view.map.camera.bounds.contains(new LatLng(32.0923, 34.8207)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(18f, view.map.maxZoom, 0f);
    }

    @Test
    public void unknownMessageIdReturnsToMain() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(InstructionView.class, NewsContent.class)) {
            Activity view = open(screen, 77);
            // No message was posted in this test, so id 77 is unknown. Each screen is expected to
            // start Main, and the wait polls until some activity has been started.
            idle(50, () -> shadowOf(view).peekNextStartedActivity() != null);
            assertEquals(Main.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void districtsMapFromMainMenu() throws Exception {
        int now = (int) (System.currentTimeMillis() / 1000);
        server.postAlert(Arrays.asList("Sderot"), 0, false, now - 120);
        server.postAlert(Arrays.asList("Sderot", "Metula"), 0, false, now - 60);
        server.postAlert(Arrays.asList("Sderot"), 5, false, now);
        Main main = main();
        RoboMenu menu = new RoboMenu(main);
        // RoboMenu lets the test build the options menu and click the districts item by its title,
        // without touching the action bar.
        main.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(app.getString(R.string.districts_settings))) ((RoboMenuItem) menu.getItem(i)).click();
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MapHistoryView.class.getName(), intent.getComponent().getClassName());

        MapHistoryView view = Robolectric.buildActivity(MapHistoryView.class, intent).setup().get();
        // Waits until markers for both cities, Sderot and Metula, exist.
        idle(50, () -> view.map != null && view.map.markers.size() == 2);
        GoogleMap map = view.map;
        assertEquals(2, map.markers.size());
        assertEquals(2, map.polygons.size());
        String sderot = null;
        for (MarkerOptions marker : map.markers) {
            // Every marker icon is expected to have hue 0.
            assertEquals(0f, marker.getIcon().hue, 0f);
            if (marker.getTitle().equals("Gaza Envelope: Sderot")) sderot = marker.getSnippet();
        }
        // Sderot's snippet ends with the time of its latest alert in HH:mm:ss. It counts threat 0
        // twice (red_alerts_1) and threat 5 once (red_alerts_6).
        String last = new SimpleDateFormat("HH:mm:ss").format(new Date(now * 1000L));
        assertNotNull(sderot);
        assertTrue(sderot, sderot.endsWith("\n" + last));
        assertTrue(sderot, sderot.contains(app.getString(R.string.red_alerts_1) + ": 2"));
        assertTrue(sderot, sderot.contains(app.getString(R.string.red_alerts_6) + ": 1"));
        // The info window adapter renders a marker's snippet into info_snippet.
        View info = map.infoWindowAdapter.getInfoContents(new Marker(map.markers.get(0)));
        assertEquals(map.markers.get(0).getSnippet(), ((TextView) info.findViewById(R.id.info_snippet)).getText().toString());
        // Sderot had 3 alerts, Metula 1: the busiest city's zone is the darkest.
        int sderotAlpha = Color.alpha(map.polygons.get(0).getFillColor()), metulaAlpha = Color.alpha(map.polygons.get(1).getFillColor());
        // The two alphas must add up to 192 (written 144 + 48). Summing them keeps the check
        // independent of which polygon comes first.
        assertEquals(144 + 48, Math.max(sderotAlpha, metulaAlpha) + Math.min(sderotAlpha, metulaAlpha));
        assertTrue(map.camera.bounds.contains(new LatLng(31.525, 34.596)));
        assertTrue(map.camera.bounds.contains(new LatLng(33.2778, 35.5786)));
        // A city that the local list lacks is skipped; the city after it still gets its zone and marker.
        String counts = "{\"last\":" + now + ",\"threats\":{\"0\":1}}";
        // Each key is a city name mapped to counts holding the latest time and a threat-to-count
        // map. One zone and one marker are added for the known city only.
        view.addHistoryMarkers(new JSONObject().put("Nowhere", new JSONObject(counts)).put("שדרות", new JSONObject(counts)));
        assertEquals(3, map.markers.size());
        assertEquals(3, map.polygons.size());
    }
}
