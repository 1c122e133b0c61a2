/*
 * Drives AlertView under Robolectric through the three ways it is opened. These are a row of
 * Main's history list, a widget intent naming an alert id, and a notification intent that carries
 * the alert itself. Each test starts a local alerts server, stores its data and marks the tutorial
 * done. It then checks titles, the alerts list, and the map's polygons, markers, camera and style,
 * plus the share text in the last test. The GoogleMap here exposes what was drawn as fields, and
 * the tests read them directly.
 */
package com.tordelix.tzevaadom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import server.AlertsServer;

@RunWith(RobolectricTestRunner.class)
public class AlertViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AlertsServer server;

    @Before
    public void start() throws Exception {
        // currentAlert is static, so it is cleared before each test to keep one test's alert from
        // reaching the next.
        AlertView.currentAlert = null;
        server = TestEnv.startServer(app);
        TestEnv.storeData(app, server);
        TestEnv.tutorialDone(app);
    }

    @After
    public void stop() throws Exception {
        // Stops the server that start opened, after every test.
        server.stop();
    }

    /**
     * Polls up to tries times, 100 ms apart, running the main looper each time so that posted work
     * completes. A final idle runs even when done was already true. With 50 tries the wait is at
     * most about 5 seconds.
     */
    static void idle(int tries, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two alerts of two threats in one group: missiles on Sderot and Kfar Aza, then hazardous materials on Tel Aviv. */
    private Main mainWithGroup() throws Exception {
        int now = (int) (System.currentTimeMillis() / 1000);
        // Threat 0 comes a minute before threat 1, so the group lists them in that order and the
        // title joins them in that order.
        server.postAlert(Arrays.asList("Sderot", "Kfar Aza"), 0, false, now - 60);
        server.postAlert(Arrays.asList("Tel Aviv - Yafo"), 1, false, now);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Waits until Main's history list has at least one row from the server.
        idle(50, () -> main.adapter.getItemCount() > 0);
        return main;
    }

    private static int fill(float hue) {
        // The expected polygon fill for a hue: full saturation and value with alpha 80. Hue 0
        // belongs to threat 0 and hue 280 to threat 1, as asserted below.
        int c = Color.HSVToColor(new float[]{hue, 1f, 1f});
        return Color.argb(80, Color.red(c), Color.green(c), Color.blue(c));
    }

    @Test
    public void openedFromHistoryRowShowsTheGroup() throws Exception {
        Main main = mainWithGroup();
        RecyclerView list = main.findViewById(R.id.historyList);
        // Creates and binds row 0 directly and clicks it. Robolectric records the started intent
        // instead of launching it.
        RecyclerView.ViewHolder row = main.adapter.createViewHolder(list, main.adapter.getItemViewType(0));
        main.adapter.bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AlertView.class.getName(), intent.getComponent().getClassName());

        // The recorded intent is used to build the AlertView.
        AlertView view = Robolectric.buildActivity(AlertView.class, intent).setup().get();
        idle(5, () -> view.map != null);
        // The threat labels are joined with " | " in alert order, and the same text is expected in
        // the window title and the custom action bar.
        String title = app.getString(R.string.red_alerts_1) + " | " + app.getString(R.string.red_alerts_2);
        assertEquals(title, view.getTitle().toString());
        assertEquals(title, ((TextView) view.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title)).getText().toString());
        assertEquals("Gaza Envelope, Dan", view.titleView.getText().toString());
        // A date made of digits, slashes, spaces or dashes, followed by the group's first and last
        // times in parentheses.
        assertTrue(((TextView) view.findViewById(R.id.alert_time)).getText().toString().matches("[0-9/ -]+ \\(\\d\\d:\\d\\d-\\d\\d:\\d\\d\\)"));
        assertEquals(View.GONE, view.subtitleView.getVisibility());
        ListView alerts = view.listView;
        // One list row for each alert, so two here.
        assertEquals(2, alerts.getAdapter().getCount());
        View second = alerts.getAdapter().getView(1, null, alerts);
        assertEquals(app.getString(R.string.red_alerts_2), ((TextView) second.findViewById(R.id.alert_title)).getText().toString());
        assertNull(view.adView);

        // A row picks that alert's cities on the map and lowers the sheet.
        view.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Lets the sheet finish settling before the row is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        alerts.performItemClick(second, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The camera centres on Tel Aviv, the city of the clicked second alert, and the sheet
        // drops to collapsed.
        assertEquals(32.0853, view.map.camera.target.latitude, 1e-6);
        assertEquals(34.7818, view.map.camera.target.longitude, 1e-6);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, view.bottomSheetBehavior.getState());

        // Home in the action bar finishes the activity.
        shadowOf(view).clickMenuItem(android.R.id.home);
        assertTrue(view.isFinishing());
    }

    @Test
    public void widgetIntentDrawsTheGroupOnTheMap() throws Exception {
        mainWithGroup();
        // The widget intent carries only an id; the group's alerts come from what mainWithGroup
        // posted to the server.
        Intent intent = new Intent(app, AlertView.class).setAction("WIDGET").putExtra("alertID", 1);
        AlertView view = Robolectric.buildActivity(AlertView.class, intent).setup().get();
        idle(5, () -> view.map != null);
        GoogleMap map = view.map;

        Set<Integer> fills = new HashSet<>();
        for (PolygonOptions polygon : map.polygons) fills.add(polygon.getFillColor());
        // One polygon per city, so three cities over two threats give three polygons with two
        // distinct fills.
        assertEquals(3, map.polygons.size());
        assertEquals(new HashSet<>(Arrays.asList(fill(0f), fill(280f))), fills);
        assertEquals(3, map.markers.size());
        for (MarkerOptions marker : map.markers) {
            // Marker titles read "area: city". Tel Aviv's marker takes threat 1's hue 280 and
            // label; the other two take threat 0's hue 0 and label.
            boolean telAviv = marker.getTitle().equals("Dan: Tel Aviv - Yafo");
            assertEquals(telAviv ? 280f : 0f, marker.getIcon().hue, 0f);
            assertEquals(telAviv ? app.getString(R.string.red_alerts_2) : app.getString(R.string.red_alerts_1), marker.getSnippet());
        }
        assertNotNull(map.camera.bounds);
        // Each listed point must fall inside the camera bounds, so the view fits the whole group.
        for (LatLng point : Arrays.asList(new LatLng(31.525, 34.596), new LatLng(31.484, 34.533), new LatLng(32.0853, 34.7818),
                new LatLng(31.515, 34.586), new LatLng(32.0953, 34.7918))) {
            assertTrue(point + " in " + map.camera.bounds, map.camera.bounds.contains(point));
        }
        assertNotNull(map.infoWindowAdapter.getInfoContents(new com.google.android.gms.maps.model.Marker(map.markers.get(0))));
        // With no night qualifier, no custom map style is set; the night test below expects one.
        assertNull(map.mapStyle);

        // maxZoom is lowered by hand, and after 1.5 seconds of looper time the activity has set it
        // back to 18.
        map.maxZoom = 3f;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(18f, map.maxZoom, 0f);
    }

    /**
     * The night qualifier runs this test in dark mode, where a map style is expected.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "night")
    public void notificationIntentWithAnUnknownCityAndShare() throws Exception {
        int time = (int) (System.currentTimeMillis() / 1000);
        // The notification intent carries the alert itself: time, threat 0, drill flag and city
        // names. One of the names, Atlantis, is not in the city data.
        Intent intent = new Intent(app, AlertView.class).setAction("notify").putExtra("time", time).putExtra("threatID", 0)
                .putExtra("isDrill", true).putStringArrayListExtra("citiesNames", new ArrayList<>(Arrays.asList("Sderot", "Atlantis")));
        AlertView view = Robolectric.buildActivity(AlertView.class, intent).setup().get();
        idle(5, () -> view.map != null);

        assertEquals(app.getString(R.string.drill_alert) + " - " + app.getString(R.string.red_alerts_1), view.getTitle().toString());
        // One alert row. Only the known city Sderot gets a marker and a polygon, yet Atlantis
        // still appears in the title text.
        assertEquals(1, view.listView.getAdapter().getCount());
        assertEquals(1, view.map.markers.size());
        assertEquals("Gaza Envelope: Sderot", view.map.markers.get(0).getTitle());
        assertEquals(1, view.map.polygons.size());
        assertNotNull(view.map.mapStyle);
        assertTrue(view.titleView.getText().toString().contains("Atlantis"));

        view.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The share text starts with the drill label and the threat label in asterisks, then an
        // opening parenthesis. Cities are listed as "*area:* city", and the text ends with the
        // app's share text and link.
        assertTrue(text, text.startsWith(app.getString(R.string.drill_alert) + " | *" + app.getString(R.string.red_alerts_1) + " ("));
        assertTrue(text, text.contains("*Gaza Envelope:* Sderot"));
        assertTrue(text, text.contains("Atlantis"));
        assertTrue(text, text.endsWith(app.getString(R.string.app_share_text) + "\nhttps://shareapp.example/"));
        // Sharing only starts the chooser; the activity stays open.
        assertFalse(view.isFinishing());
    }
}
