/*
 * Robolectric tests for the Secondary, Flash and Instruction settings screens, run against a
 * seeded local alerts server that is started and stopped around each test. Screens that need the
 * offline cities data get it from citiesData before they are opened. The Flash test shows that
 * without this file the switch only schedules the download. switchOffAndOn and help hold checks
 * these screens share: a data switch toggles together with its boolean preference, and the help
 * entry opens a dialog with the screen's help text.
 */
package com.tordelix.tzevaadom.Settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.provider.Settings;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.Services.DownloadObbWorker;
import com.tordelix.tzevaadom.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.RandomAccessFile;

import app.prefs.AppSettings;
import app.sound.SoundPlayer;
import prefs.PrefsUtil;
import server.AlertsServer;

@RunWith(RobolectricTestRunner.class)
public class SecondaryFlashInstructionTest {
    private Application app;
    private AlertsServer server;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestEnv.startServer(app);
        TestEnv.storeData(app, server);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** The offline cities data as a finished download leaves it (only its size is checked). */
    private void citiesData() throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(new File(app.getExternalFilesDir("Reading"), "cities.obb"), "rw")) {
            // 41L << 20 is 41 × 1,048,576 = 42,991,616 bytes, and setLength sizes the file without
            // writing any content.
            file.setLength(41L << 20);
        }
    }

    private boolean stored(int key) {
        // A boolean preference absent from storage reads as false.
        return PrefsUtil.getPrefs(app).getBoolean(app.getString(key), false);
    }

    /** Taps a data switch off, then on again: both under the switch's own key. */
    private void switchOffAndOn(PreferenceActivity screen, SwitchPreference sw, int key) {
        // The switch must start checked, so this check is used only on screens that open with the
        // data switch on.
        assertTrue(sw.isChecked());
        Ui.tap(screen, sw);
        assertFalse(sw.isChecked() || stored(key));
        Ui.tap(screen, sw);
        assertTrue(sw.isChecked() && stored(key));
    }

    private String help(PreferenceActivity screen) {
        Ui.tap(screen, screen.findPreference(app.getString(R.string.ui_open_help)));
        return Ui.message(Ui.dialog());
    }

    @Test
    public void secondaryAlertsSubscribeChooseCitiesAndMode() throws Exception {
        citiesData();
        // The secondary city flag is stored before the activity is built, so it is already present
        // when the screen is created.
        PrefsUtil.putBoolean(app, app.getString(R.string.setting_secondary_city_cb), true);
        Secondary screen = Robolectric.buildActivity(Secondary.class).setup().get();
        Ui.tap(screen, screen.enableSwitch);
        Ui.waitFor(() -> screen.enableSwitch.isChecked());
        assertTrue(AppSettings.isSecondaryEnabled(app));
        assertTrue(Ui.lastUpdate(server).has("selectedCities"));

        Ui.tap(screen, screen.citySelectPreference);
        Ui.pick(screen.citySelectPreference, "Metula");
        Ui.waitFor(() -> "Metula".equals(String.valueOf(screen.citySelectPreference.getSummary())));
        // Picking Metula sends its id 302 as the only selected city.
        assertEquals("[302]", Ui.lastUpdate(server).getJSONArray("selectedCities").toString());

        Ui.tap(screen, screen.findPreference(app.getString(R.string.setting_secondary_mode)));
        assertTrue(Ui.toldMonitor(app));
        switchOffAndOn(screen, screen.serviceSwitch, R.string.prefs_secondary_service_status);
        assertEquals(app.getString(R.string.help_secondary), help(screen));
    }

    @Test
    public void flashSwitchNeedsCitiesDataAndVolumePlaysTheSound() throws Exception {
        Flash screen = Robolectric.buildActivity(Flash.class).setup().get();
        assertFalse(screen.flashSwitchPreference.isChecked());
        assertFalse(screen.secondaryFlashPreference.isEnabled());
        Configuration enqueueOnly = new Configuration.Builder().setExecutor(work -> { }).build(); // as the manifest's initializer, but the download is not run
        // setDelegate makes WorkManager.getInstance return this instance, so the switch tap below
        // enqueues into it, and exactly one work item tagged with the DownloadObbWorker class name
        // must be found.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, enqueueOnly, new WorkManagerTaskExecutor(enqueueOnly.getTaskExecutor())));
        Ui.tap(screen, screen.flashSwitchPreference);
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(DownloadObbWorker.class.getName()).get().size());
        citiesData();
        // A fresh activity is built once the file exists, since the first one was created without
        // it.
        Flash withData = Robolectric.buildActivity(Flash.class).setup().get();
        switchOffAndOn(withData, withData.flashSwitchPreference, R.string.flash_reading_key);

        // Every media source gets a 1000 ms duration and no preparation delay. One step down
        // stores a flash volume of 95 and plays the flash ringtone preference's own sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Ui.volumeDown(withData, withData.findPreference(app.getString(R.string.pref_flash_volume)));
        assertEquals(95, AppSettings.getFlashVolume(app));
        assertEquals(withData.ringtonePreference.getRingtoneUri(withData.ringtonePreference.ringtoneKey).toString(), SoundPlayer.currentSound);

        Ui.tap(withData, withData.overlayPermissionPreference);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(withData).getNextStartedActivity().getAction());
    }

    @Test
    public void instructionServiceSwitchNightModeAndHelp() throws Exception {
        citiesData();
        Instruction screen = Robolectric.buildActivity(Instruction.class).setup().get();
        // Even with the cities data present, the location entry of this screen starts disabled.
        assertFalse(screen.locationPreference.isEnabled());
        switchOffAndOn(screen, screen.serviceSwitch, R.string.setting_instruction_city_cb);
        Ui.tap(screen, screen.findPreference(app.getString(R.string.setting_instruction_night_mode)));
        assertTrue(stored(R.string.setting_instruction_night_mode) && Ui.toldMonitor(app));
        assertEquals(app.getString(R.string.help_instruction), help(screen));
    }
}
