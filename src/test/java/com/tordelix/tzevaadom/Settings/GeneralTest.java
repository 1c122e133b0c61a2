/*
 * Robolectric tests for the General settings screen, each run against a local alerts server that
 * TestEnv starts and seeds before the test and that is stopped after it. Each test opens the
 * activity, drives its preferences, and then checks three kinds of result: values written to
 * shared preferences (read back through stored), the JSON body of the last update sent to the
 * server, and the intents or services started, as seen through Robolectric's shadows. The
 * citiesSelection intent extra decides whether the screen starts with the city picker open.
 */
package com.tordelix.tzevaadom.Settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.SSE.SSEService;
import com.tordelix.tzevaadom.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.nio.file.Files;

import app.prefs.AppSettings;
import app.sound.SoundPlayer;
import prefs.PrefsUtil;
import server.AlertsServer;

@RunWith(RobolectricTestRunner.class)
public class GeneralTest {
    private Context context;
    private AlertsServer server;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestEnv.startServer(context);
        TestEnv.storeData(context, server);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /**
     * Reads a string preference by its resource key, giving an empty string when the key is
     * absent, so assertions compare against the raw stored value rather than a summary.
     */
    private String stored(int key) {
        return PrefsUtil.getPrefs(context).getString(context.getString(key), "");
    }

    /**
     * Builds the General activity through create, start and resume with the citiesSelection extra
     * set as given. Only the picker-at-startup test passes true.
     */
    private General open(boolean citiesSelection) {
        return Robolectric.buildActivity(General.class, new Intent(context, General.class).putExtra("citiesSelection", citiesSelection)).setup().get();
    }

    @Test
    public void masterSwitchUnsubscribesWithServerAndRestartsMonitor() throws Exception {
        General general = open(false);
        // The first tap turns the switch off. The server must then receive alerts=false and
        // SSEService must be stopped, and the second tap must send alerts=true once the switch is
        // back on.
        Ui.tap(general, general.mainSwitchPreference);
        Ui.waitFor(() -> !general.mainSwitchPreference.isChecked());
        assertFalse(Ui.lastUpdate(server).getBoolean("alerts"));
        assertEquals(SSEService.class.getName(), shadowOf(general.getApplication()).getNextStoppedService().getComponent().getClassName());
        Ui.tap(general, general.mainSwitchPreference);
        Ui.waitFor(() -> general.mainSwitchPreference.isChecked());
        assertTrue(Ui.lastUpdate(server).getBoolean("alerts"));
    }

    @Test
    public void masterSwitchServerFailureShowsErrorAndKeepsSwitch() throws Exception {
        General general = open(false);
        // The server is stopped before the tap, so saving fails. An error dialog appears, and the
        // switch keeps its checked state instead of following the tap.
        server.stop();
        Ui.tap(general, general.mainSwitchPreference);
        Ui.waitFor(() -> Ui.dialog() != null);
        assertEquals(context.getString(R.string.error_cannot_save_preference_description), Ui.message(Ui.dialog()));
        assertTrue(general.mainSwitchPreference.isChecked());
    }

    @Test
    public void citiesSelectionOpensPickerOnceAndSavesSearchedCity() throws Exception {
        General general = open(true);
        AlertDialog picker = (AlertDialog) general.citiesPreference.getDialog();
        assertNotNull(picker);
        // The picker is already showing after setup, and the extra has been removed from the
        // activity's intent.
        assertFalse(general.getIntent().hasExtra("citiesSelection"));
        ((EditText) picker.findViewById(R.id.searchEditText)).setText("sder");
        // Typing "sder" must narrow the list to a single match, Sderot. Its id 101 is stored and
        // is sent as the first selected city.
        Ui.idle();
        ListView list = picker.findViewById(R.id.selectCityListView);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        Ui.ok();
        assertEquals("101", stored(R.string.pref_city_key));
        Ui.waitFor(() -> String.valueOf(general.citiesPreference.getSummary()).equals("Sderot"));
        assertEquals(101, Ui.lastUpdate(server).getJSONArray("selectedCities").getInt(0));
    }

    @Test
    public void pickerAllEntrySavesOnlyAllAndEmptySelectionSavesNone() throws Exception {
        General general = open(false);
        String all = context.getString(R.string.selection_all);
        Ui.tap(general, general.secondaryCitiesPreference);
        // Choosing an area together with the "all" entry stores only "all", which reaches the
        // server as the single area id 0. Picking "all" alone afterwards leaves nothing chosen,
        // stored as "none" and sent as an empty array.
        Ui.pick(general.secondaryCitiesPreference, "Dan", all);
        assertEquals("all", stored(R.string.pref_secondary_city_key));
        Ui.waitFor(() -> all.equals(String.valueOf(general.secondaryCitiesPreference.getSummary())));
        assertEquals("[0]", Ui.lastUpdate(server).getJSONArray("selectedAreas").toString());
        Ui.tap(general, general.secondaryCitiesPreference);
        Ui.pick(general.secondaryCitiesPreference, all);
        assertEquals("none", stored(R.string.pref_secondary_city_key));
        Ui.waitFor(() -> context.getString(R.string.selection_none).equals(String.valueOf(general.secondaryCitiesPreference.getSummary())));
        assertEquals("[]", Ui.lastUpdate(server).getJSONArray("selectedAreas").toString());
    }

    @Test
    public void threatsPickerSendsChosenThreats() throws Exception {
        General general = open(false);
        Ui.tap(general, general.threatsPreference);
        Ui.pick(general.threatsPreference, context.getString(R.string.red_alerts_1));
        Ui.waitFor(() -> Ui.lastUpdate(server) != null);
        // After the edit, eight threats are sent, and the red_alerts_1 label no longer appears in
        // the summary.
        assertEquals(8, Ui.lastUpdate(server).getJSONArray("selectedThreats").length());
        assertFalse(String.valueOf(general.threatsPreference.getSummary()).contains(context.getString(R.string.red_alerts_1)));
        // A stored type that the list no longer has is left out of the summary.
        PrefsUtil.putString(context, context.getString(R.string.pref_alert_threats_key), "8|0");
        // The summary follows the preference written directly to storage, without the screen being
        // reopened.
        assertEquals(context.getString(R.string.red_alerts_1), general.threatsPreference.getSummary().toString());
    }

    @Test
    public void modeListTellsMonitorAndAsksForRestart() {
        General general = open(false);
        Ui.tap(general, general.modePreference);
        ((AlertDialog) general.modePreference.getDialog()).getListView().performItemClick(null, 1, 1);
        Ui.idle();
        // Choosing list row 1 stores "flash". The monitor must be notified, and a dialog asks for
        // a restart with enabled_monitor_message.
        assertEquals("flash", general.modePreference.getValue());
        assertTrue(Ui.toldMonitor(general.getApplication()));
        assertEquals(context.getString(R.string.enabled_monitor_message), Ui.message(Ui.dialog()));
    }

    @Test
    public void soundSettingsRingtoneVolumeAndVibration() throws Exception {
        General general = open(false);
        Ui.tap(general, general.ringtonePreference);
        AlertDialog list = Ui.dialog();
        // The last row of the ringtone list starts a picker for a result with request code 1001,
        // which is answered here with a file URI.
        list.getListView().performItemClick(null, list.getListView().getCount() - 1, 0);
        Ui.idle();
        ShadowActivity.IntentForResult request = shadowOf(general).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        File picked = new File(context.getCacheDir(), "picked.mp3");
        // The picked file holds three bytes, so a stored URI whose path leads to a file of length
        // 3 shows the choice was saved as a readable file.
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        shadowOf(general).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String stored = stored(R.string.pref_alert_ringtone);
        assertEquals(3, new File(Uri.parse(stored).getPath()).length());

        // Every media source is given a 1000 ms duration and no preparation delay, so the shadow
        // MediaPlayer can prepare the sound. One volume step down then stores 95 and plays the
        // stored ringtone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Ui.volumeDown(general, general.findPreference(context.getString(R.string.pref_primary_volume)));
        assertEquals(95, AppSettings.getPrimaryVolume(context));
        assertEquals(stored, SoundPlayer.currentSound);

        assertEquals("(Normal)", general.findPreference(context.getString(R.string.pref_vibrate)).getSummary().toString()); // the value alerts fall back to
        Ui.tap(general, general.findPreference(context.getString(R.string.pref_vibrate)));
        // Row 2 of the vibration list is stored as "strong" once the dialog is confirmed.
        Ui.dialog().getListView().performItemClick(null, 2, 2);
        Ui.ok();
        assertEquals("strong", stored(R.string.pref_vibrate));
        // A stored value that the list no longer has gets no label, and the screen still opens.
        PrefsUtil.putString(context, context.getString(R.string.pref_vibrate), "pulse");
        assertNull(open(false).findPreference(context.getString(R.string.pref_vibrate)).getSummary());
    }

    /**
     * Taps a preference and names what it started: the component class for an explicit intent,
     * otherwise the intent action, such as ACTION_CHOOSER for sharing.
     */
    private String tapAndGetAction(General general, Preference preference) {
        Ui.tap(general, preference);
        Intent started = shadowOf(general).getNextStartedActivity();
        return started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
    }

    @Test
    public void tapsOpenShareSettingsAndScreens() {
        General general = open(false);
        assertEquals(Intent.ACTION_CHOOSER, tapAndGetAction(general, general.shareAppPreference));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, tapAndGetAction(general, general.soundPreference));
        assertEquals(LocationSettings.class.getName(), tapAndGetAction(general, general.locationPreference));
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, tapAndGetAction(general, general.batteryPreference));
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, tapAndGetAction(general, general.overlayPermissionPreference));
        assertEquals(About.class.getName(), tapAndGetAction(general, general.aboutPreference));
        assertEquals(Contact.class.getName(), tapAndGetAction(general, general.contactPreference));
        // Preferences that carry their own intent are found by scanning the list adapter. They
        // must be exactly Secondary, Instruction and Flash, in that row order.
        ListAdapter rows = general.getListView().getAdapter();
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            if (row instanceof Preference && ((Preference) row).getIntent() != null) opened.add(tapAndGetAction(general, (Preference) row));
        }
        assertEquals(Arrays.asList(Secondary.class.getName(), Instruction.class.getName(), Flash.class.getName()), opened);
        Ui.tap(general, general.languagePreference);
        // Language row 4 is stored as "ru".
        Ui.dialog().getListView().performItemClick(null, 4, 4);
        assertEquals("ru", stored(R.string.app_language_pref_internal));
    }

    @Test
    public void batteryPreferenceGoesOnceOptimisationIsIgnored() {
        ActivityController<General> controller = Robolectric.buildActivity(General.class).setup();
        assertNotNull(controller.get().findPreference(context.getString(R.string.pref_battery_preference)));
        // Once the shadow PowerManager reports the package as ignoring optimizations, a pause and
        // resume removes both the battery preference and its category, without the activity being
        // rebuilt.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(context.getPackageName(), true);
        controller.pause().resume();
        assertNull(controller.get().findPreference(context.getString(R.string.pref_battery_preference)));
        assertNull(controller.get().findPreference(context.getString(R.string.pref_battery_category)));
    }
}
