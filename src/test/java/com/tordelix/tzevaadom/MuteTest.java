/*
 * Tests muting from the main screen. The first menu button opens a bottom sheet of mute lengths,
 * and a choice stores the end time in Unix seconds under muteAlerts. The button's icon, its
 * description and the timer then follow that value. Other tests seed muteAlerts before starting
 * the screen, to check the text in two languages and that the menu comes back once the time
 * passes. One test calls the alert handler directly to see that a muted alert still notifies but
 * plays no sound.
 */
package com.tordelix.tzevaadom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import app.handlers.RequestCodes;
import app.sound.SoundPlayer;
import prefs.PrefsUtil;
import server.AlertsServer;

/** Muting alerts from the main screen's menu and bottom sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MuteTest {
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

    private int muteEnd() {
        // An end time in Unix seconds, where 0 means not muted.
        return PrefsUtil.getPreferences(context).getInt("muteAlerts", 0);
    }

    private static ActionMenuItemView muteButton(Main main) {
        // The first action-bar button found in the view tree is the mute button.
        return MainScreenTest.menu(main.getWindow().getDecorView(), new ArrayList<>()).get(0);
    }

    private static String description(Main main) {
        return muteButton(main).getItemData().getContentDescription().toString();
    }

    private static int icon(Main main) {
        // The resource id the shadow recorded for the icon drawable, compared below with
        // ic_mute_24 and ic_unmute_24.
        return shadowOf(muteButton(main).getItemData().getIcon()).getCreatedFromResId();
    }

    private static void settle() {
        // One second of main-looper time lets the bottom sheet finish changing state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int visibility(Main main, int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void muteLengthsAndUnmute() throws Exception {
        Main main = MainScreenTest.start(0);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(main.findViewById(R.id.details_sheet_mute));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        muteButton(main).performClick();
        settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertEquals(View.VISIBLE, visibility(main, R.id.title_bar_sheet));

        int[] options = {R.id.mute_option_0, R.id.mute_option_1, R.id.mute_option_2, R.id.mute_option_3};
        // Options 0 to 3 mute for 10 minutes, 30 minutes, 1 hour and 8 hours. Each click replaces
        // the previous end time.
        int[] seconds = {600, 1800, 3600, 28800};
        for (int i = 0; i < options.length; i++) {
            int now = (int) (System.currentTimeMillis() / 1000);
            main.findViewById(options[i]).performClick();
            // One second of slack, because the clock can tick between reading now and the click.
            assertTrue(Math.abs(now + seconds[i] - muteEnd()) <= 1);
            assertTrue(SoundPlayer.isMuted(context));
            assertEquals(View.VISIBLE, visibility(main, R.id.mute_timer));
            assertEquals(View.GONE, visibility(main, R.id.title_bar_sheet));
            assertTrue(description(main).startsWith("Alerts muted until"));
            assertEquals(R.drawable.ic_unmute_24, icon(main));
        }
        String time = new SimpleDateFormat("HH:mm").format(new Date(muteEnd() * 1000L));
        // After the last, 8-hour choice, the versionNumber text ends with the end time and "(8
        // hours)".
        assertTrue(((TextView) main.findViewById(R.id.versionNumber)).getText().toString().endsWith(time + " (8 hours)"));

        // Option 4 unmutes: the stored end goes back to 0, the timer hides, and the sheet title
        // returns.
        main.findViewById(R.id.mute_option_4).performClick();
        assertEquals(0, muteEnd());
        assertEquals(View.GONE, visibility(main, R.id.mute_timer));
        assertEquals(View.VISIBLE, visibility(main, R.id.title_bar_sheet));
        assertEquals("Mute alerts", description(main));
        assertEquals(R.drawable.ic_mute_24, icon(main));
        // Tapping the button while the sheet is open hides the sheet.
        muteButton(main).performClick();
        settle();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
    }

    @Test
    public void mutedUntilInTwoLanguages() throws Exception {
        // Seeded 600 seconds ahead before the start, so the English description ends with "(10
        // minutes)". A second start after switching the language to "he" gives the Hebrew form.
        PrefsUtil.putInt((int) (System.currentTimeMillis() / 1000) + 600, context, "muteAlerts");
        String time = new SimpleDateFormat("HH:mm").format(new Date(muteEnd() * 1000L));
        Main main = MainScreenTest.start(0);
        assertTrue(description(main).endsWith("at " + time + " (10 minutes)"));
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.app_language_pref_internal), "he").commit();
        Main hebrew = MainScreenTest.start(0);
        assertTrue(description(hebrew).endsWith("בשעה " + time + " (10 דקות)"));
    }

    @Test
    public void theEndOfTheMuteRestoresTheMenu() throws Exception {
        // The mute ends 4 seconds from now. The loop waits up to 80 rounds of real time for the
        // timer to hide with no user action.
        PrefsUtil.putInt((int) (System.currentTimeMillis() / 1000) + 4, context, "muteAlerts");
        Main main = MainScreenTest.start(0);
        muteButton(main).performClick();
        assertEquals(View.VISIBLE, visibility(main, R.id.mute_timer));
        assertTrue(description(main).startsWith("Alerts muted until"));
        for (int i = 0; i < 80 && visibility(main, R.id.mute_timer) == View.VISIBLE; i++) MainScreenTest.idle(100);
        assertEquals(View.GONE, visibility(main, R.id.mute_timer));
        assertEquals(View.VISIBLE, visibility(main, R.id.title_bar_sheet));
        assertEquals("Mute alerts", description(main));
    }

    @Test
    public void aMutedAlertPlaysNoSound() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_city_key), "101").commit();
        // Every media source reports 1000 ms, so the player can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Releasing first leaves the static player null, so the null check below reflects only
        // this alert.
        SoundPlayer.releasePlayer();
        SoundPlayer.muteAlerts(context, 600);
        JSONObject alert = server.postAlert(java.util.Collections.singletonList("Sderot"), 0, false, null);
        // While muted, the alert still posts one notification, but no player is created.
        RequestCodes.handleAlert(context, alert, "sse");
        assertEquals(1, shadowOf(context.getSystemService(NotificationManager.class)).size());
        assertNull(SoundPlayer.player);
        PrefsUtil.putInt(0, context, "muteAlerts");
        // With the mute cleared, a second alert posted 60 seconds after the first is expected to
        // create a player.
        RequestCodes.handleAlert(context, server.postAlert(java.util.Collections.singletonList("Sderot"), 0, false, alert.getInt("time") + 60), "sse");
        assertNotNull(SoundPlayer.player);
        // Releasing leaves the static player null again for later tests.
        SoundPlayer.releasePlayer();
    }
}
