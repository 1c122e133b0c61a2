/*
 * Drives the main activity under Robolectric against a local alerts server on a fixed screen size.
 * It covers the tutorial hand-off, saved history, empty-list texts, the first sync, search, filter
 * chips, row taps and the menu. Each test gets a fresh server with stored data and the tutorial
 * marked done, and tearDown stops that server. Fetches finish off the main thread, so the static
 * helpers start and idle mix real sleeps with main-looper time until the list reaches the expected
 * size. MuteTest reuses start, idle and menu.
 */
package com.tordelix.tzevaadom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.work.WorkManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import alerts.AlertEntry;
import server.AlertsServer;
import work.WorkRequests;

/** The main screen's jobs, tried as a new user would, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainScreenTest {
    /**
     * Taken once in Unix seconds when the class loads, so every posted time and every expected age
     * is measured from the same instant.
     */
    static final int NOW = (int) (System.currentTimeMillis() / 1000);
    private Context context;
    private AlertsServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestEnv.startServer(context);
        TestEnv.storeData(context, server);
        TestEnv.tutorialDone(context);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Three groups (Sderot+Kfar Aza now, Tel Aviv 2 h ago, a Metula drill a day ago) and an instruction. */
    private void postHistory() throws Exception {
        // Posted together, these yield the four list items that the search, filter and row-tap
        // tests wait for.
        server.postAlert(Arrays.asList("Sderot", "Kfar Aza"), 0, false, NOW - 60);
        server.postAlert(Arrays.asList("Tel Aviv - Yafo"), 5, false, NOW - 7200);
        server.postAlert(Arrays.asList("Metula"), 0, true, NOW - 90000);
        server.postMessage(new JSONObject().put("titleHe", "הנחיה").put("titleEn", "Guidance").put("bodyHe", "Stay near a shelter"), true);
    }

    static Main start(int items) throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Polls up to 60 rounds of about 120 ms. If the count never matches, the caller's
        // assertions fail after roughly seven seconds instead of hanging.
        for (int i = 0; i < 60 && main.adapter.getItemCount() != items; i++) idle(100);
        // One more pass without sleeping runs whatever the last list update posted, such as row
        // binding.
        idle(0);
        return main;
    }

    static void idle(long ms) throws InterruptedException {
        // The real sleep gives background threads time to finish, and advancing 20 ms of
        // main-looper time then runs the results they posted.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static View row(Main main, int position) {
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so reading such a row throws NullPointerException.
        return main.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The action bar's menu buttons: mute, districts, settings. */
    static ArrayList<ActionMenuItemView> menu(View view, ArrayList<ActionMenuItemView> found) {
        // Walks the view tree depth first, so buttons are added in layout order and callers can
        // pick them by index.
        if (view instanceof ActionMenuItemView) found.add((ActionMenuItemView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) menu(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private void setPref(int key, String value) {
        // commit writes synchronously, so the value is in place before the activity is built and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(key), value).commit();
    }

    @Test
    public void firstStartOpensTutorial() throws Exception {
        // Clearing the flag that setUp set makes the start hand off to Tutorial. The assertions
        // after that check that the main screen still created its channels, stored the language
        // and built its list.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("tutorial", false).commit();
        Main main = start(0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Tutorial.class.getName(), next.getComponent().getClassName());
        assertFalse(context.getSystemService(NotificationManager.class).getNotificationChannels().isEmpty());
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.app_language_pref_internal), ""));
        assertNotNull(main.findViewById(R.id.historyList));
    }

    @Test
    public void savedHistoryShowsAtOnce() throws Exception {
        // One group of 45 cities, two named plus 43 generated, so the row first shows 40 names and
        // offers the remaining 5.
        StringBuilder cities = new StringBuilder("'שדרות','כפר עזה'");
        for (int i = 0; i < 43; i++) cities.append(",'Place ").append(i).append("'");
        String history = ("{'alertsHistory':[{'id':9,'alerts':[{'time':" + (NOW - 100) + ",'cities':[" + cities + "],'threat':0}]}],"
                + "'instructions':[{'id':3,'time':" + (NOW - 5000) + ",'pinUntil':" + (NOW + 3600) + ",'titleHe':'א','titleEn':'Pinned','bodyHe':'Keep *calm*','instructionType':1}],"
                + "'systemMessages':[{'id':4,'time':" + NOW + ",'titleHe':'ב','titleEn':'Notice','bodyHe':'Service *test*'}]}").replace('\'', '"');
        context.getSharedPreferences("last_history", Context.MODE_PRIVATE).edit().putString("HistoryAlerts", history).commit();
        setPref(R.string.pref_city_key, "101");
        server.stop(); // the fetch fails: only the saved history is there
        // Two list items are expected: the pinned instruction first, then the alert group. The
        // system message goes to its own container, not the list.
        Main main = start(2);
        assertEquals("Pinned", text(row(main, 0), R.id.detailText));
        assertEquals("Keep calm", text(row(main, 0), R.id.statusText));
        View group = row(main, 1);
        Spanned names = (Spanned) ((TextView) group.findViewById(R.id.statusText)).getText();
        assertTrue(names.toString().startsWith("Sderot, Kfar Aza, Place 0"));
        // Exactly one style span is expected to overlap the first six characters, the name
        // "Sderot".
        assertEquals(1, names.getSpans(0, 6, StyleSpan.class).length);
        assertEquals(40, names.toString().split(", ").length);
        assertEquals("Show 5 more", text(group, R.id.extraText));
        // Tapping the extra text expands the group in place. After an idle the rebound row lists
        // all 45 names and offers to collapse.
        group.findViewById(R.id.extraText).performClick();
        idle(0);
        assertEquals(45, text(row(main, 1), R.id.statusText).split(", ").length);
        assertEquals("Show fewer", text(row(main, 1), R.id.extraText));

        assertEquals(View.VISIBLE, main.systemMessagesContainer.getVisibility());
        View message = main.systemMessagesList.getChildAt(0);
        assertEquals("Notice", text(message, R.id.sysTitle));
        message.performClick();
        // Tapping a system message opens a dialog whose body has the asterisks stripped.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Service test", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void emptyTextByCase() throws Exception {
        Main main = start(0);
        assertEquals(View.VISIBLE, main.emptyText.getVisibility());
        assertEquals("No alerts in the history", main.emptyText.getText().toString());
        main.myAreasChip.performClick();
        assertEquals("No alerts in your areas", main.emptyText.getText().toString());
        main.searchIcon.performClick();
        main.searchInput.setText("zzz");
        assertEquals("No alerts match your search", main.emptyText.getText().toString());
    }

    @Test
    public void startWithoutDataSyncs() throws Exception {
        // Deleting every file in the files directory removes what setUp stored there, so the
        // screen has to sync before it can show data.
        context.getFilesDir().listFiles(f -> f.delete());
        TestEnv.startWorkManager(context);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The sync dialog is the first one shown, and it cannot be cancelled while the data loads.
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(context.getString(R.string.sync_list), shadowOf(pd).getMessage().toString());
        assertFalse(shadowOf(pd).isCancelable());
        assertNotNull(main.findViewById(R.id.historyList));
        // the sync (SyncWorker) stores the data and closes the dialog
        for (int i = 0; i < 50 && pd.isShowing(); i++) idle(100);
        assertFalse(pd.isShowing());
        // The sync is queued as unique work named citiesSync, and exactly one entry for it is
        // expected.
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosForUniqueWork("citiesSync").get().size());
        assertNotNull(WorkRequests.getCitiesData(context));
    }

    @Test
    public void searchFiltersByCityName() throws Exception {
        postHistory();
        Main main = start(4);
        main.searchIcon.performClick();
        assertEquals(View.VISIBLE, main.searchInput.getVisibility());
        assertEquals(View.GONE, main.filterBar.getVisibility());
        // A lower-case query still finds "Tel Aviv - Yafo", so the match ignores case.
        main.searchInput.setText("tel aviv");
        assertEquals(1, main.adapter.getItemCount());
        main.searchInput.setText("Sderot");
        // The idle lets the filtered row bind before its text is read.
        idle(0);
        assertEquals(1, main.adapter.getItemCount());
        assertEquals("Gaza Envelope", text(row(main, 0), R.id.detailText));
        // Tapping the icon again closes search, clears the text and brings back all four items.
        main.searchIcon.performClick();
        assertEquals(View.GONE, main.searchInput.getVisibility());
        assertEquals("", main.searchInput.getText().toString());
        assertEquals(4, main.adapter.getItemCount());
    }

    @Test
    public void filters() throws Exception {
        postHistory();
        // An unknown stored mode falls back to mode 1, with the All chip selected.
        setPref(R.string.filter_mode, "BOGUS");
        setPref(R.string.pref_city_key, "101");
        Main main = start(4);
        assertEquals(1, main.adapter.filterMode);
        assertTrue(main.allChip.isSelected());
        assertEquals("All alerts (4)", main.allChip.getText().toString());
        assertEquals("My areas (2)", main.myAreasChip.getText().toString());

        main.myAreasChip.performClick();
        idle(0);
        // The chip indicator's left margin must equal the chosen chip's left edge. The second
        // check makes sure layout actually ran, so the equality is not 0 equal to 0.
        assertEquals(main.myAreasChip.getLeft(), ((FrameLayout.LayoutParams) main.indicator.getLayoutParams()).leftMargin);
        assertTrue(main.myAreasChip.getLeft() > 0);
        assertEquals(2, main.adapter.getItemCount());
        // The mode is stored by name, which is also how the bogus value above could be planted.
        assertEquals("MY_AREAS", PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.filter_mode), ""));
        main.allChip.performClick();
        assertEquals(4, main.adapter.getItemCount());
        assertEquals("ALL", PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.filter_mode), ""));

        // This chip hides expired entries: one of the four goes, the All count drops to 3, and a
        // second start reads the setting back.
        main.filterChip.performClick();
        assertEquals(3, main.adapter.getItemCount());
        assertEquals("All alerts (3)", main.allChip.getText().toString());
        Main again = start(3);
        assertTrue(again.adapter.hideExpired);
        assertEquals(3, again.adapter.getItemCount());
    }

    @Test
    public void rowTapsOpenTheirScreens() throws Exception {
        postHistory();
        Main main = start(4);
        row(main, 1).performClick();
        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlertView.class.getName(), alert.getComponent().getClassName());
        // The alert screen receives the tapped alert through the static AlertView.currentAlert, so
        // the very same object is expected there.
        assertSame(((AlertEntry) main.adapter.visibleItems.get(1)).alert, AlertView.currentAlert);
        row(main, 0).performClick();
        Intent instruction = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InstructionView.class.getName(), instruction.getComponent().getClassName());
        // The instruction row passes its message to the next screen as JSON in an extra.
        assertTrue(instruction.getStringExtra("systemMessageJSON").contains("Guidance"));
    }

    @Test
    public void menuOpensDistrictsAndSettings() throws Exception {
        Main main = start(0);
        ArrayList<ActionMenuItemView> items = menu(main.getWindow().getDecorView(), new ArrayList<>());
        assertEquals(3, items.size());
        items.get(1).performClick();
        Intent districts = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MapHistoryView.class.getName(), districts.getComponent().getClassName());
        items.get(2).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.tordelix.tzevaadom.Settings.General.class.getName(), settings.getComponent().getClassName());
        // Reading with a default of true makes the check fail when the extra is missing, not only
        // when it is true.
        assertFalse(settings.getBooleanExtra("citiesSelection", true));
    }
}
