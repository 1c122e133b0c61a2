/*
 * Drives offline reading of city names end to end against an AlertsServer started by TestEnv. It
 * covers the settings switches that fetch the cities.obb archive through DownloadObbWorker, and
 * ReadCitiesWorker reading out an alert or an instruction. Background work runs on real threads,
 * so waitFor alternates real sleeps with advancing the main looper, and it starts by hand the
 * foreground service that WorkManager asks for. The reading tests route every opened clip through
 * a Robolectric data-source transform that names the clip by its first bytes. They then compare
 * those names and the "Reading" log lines with the expected sequence.
 */
package com.tordelix.tzevaadom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkManager;
import androidx.work.impl.foreground.SystemForegroundService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import api.Endpoints;
import app.handlers.RequestCodes;
import com.tordelix.tzevaadom.ReadingAlerts.ReadCitiesWorker;
import com.tordelix.tzevaadom.Services.DownloadObbWorker;
import com.tordelix.tzevaadom.Settings.General;
import com.tordelix.tzevaadom.Settings.LocationSettings;
import prefs.PrefsUtil;
import server.AlertsServer;

/** Offline reading of city names: the archive download from the settings switches, and the reading of an alert. */
@RunWith(RobolectricTestRunner.class)
public class OfflineReadingTest {
    private Context context;
    private AlertsServer server;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestEnv.startServer(context);
        TestEnv.storeData(context, server);
        TestEnv.startWorkManager(context);
    }

    @After
    public void stop() throws Exception {
        server.stop();
        // The cache is static and outlives the test instance; clearing it keeps a later test from
        // reusing what this test loaded.
        ReadCitiesWorker.audioCache = null;
    }

    private File archive() {
        // The tests assert on this file once DownloadObbWorker finishes, and storeArchive writes a
        // copy here to skip the download.
        return new File(context.getExternalFilesDir("Reading"), "cities.obb");
    }

    private void storeArchive() throws Exception {
        // Fetches the same archive the worker would download; Files.copy throws if the file
        // already exists, so this runs at most once per test.
        try (InputStream in = new URL(server.baseUrl() + Endpoints.CITIES_AUDIO).openStream()) {
            Files.copy(in, archive().toPath());
        }
    }

    /** Runs the main looper while background threads work; hands WorkManager's foreground requests to its service. */
    private void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // At most 300 rounds, each sleeping 30 ms of real time and moving the looper clock 100 ms.
        // A condition that never holds gives up after about 9 s of sleep and 30 s of looper time
        // without failing, and callers assert afterwards.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent;
            // Robolectric records started services without running them. Building and starting
            // SystemForegroundService for each queued intent lets a worker that asked for the
            // foreground post its notification.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Robolectric.buildService(SystemForegroundService.class, intent).create().startCommand(0, 0);
            }
        }
    }

    @Test
    public void turningOnReadingDownloadsTheArchiveWithProgressAndTicksTheSwitch() throws Exception {
        General general = Robolectric.buildActivity(General.class).setup().get();
        general.readingFilePreference.performClick(general.getPreferenceScreen());
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        List<Integer> progress = new ArrayList<>();
        // The check runs every round and records the progress of every download-channel
        // notification present, so the list holds repeated readings; only whether any is above
        // zero matters.
        waitFor(() -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (n.getChannelId().equals(RequestCodes.DOWNLOAD_CHANNEL)) progress.add(n.extras.getInt(Notification.EXTRA_PROGRESS));
            }
            // Finished means the archive is in place and the worker's static in-progress flag has
            // dropped.
            return DownloadObbWorker.hasCitiesData(context) && !DownloadObbWorker.downloadInProgress;
        });
        // 40 × 1024 × 1024 = 41,943,040 bytes, a floor showing the whole archive arrived rather
        // than part of it.
        assertTrue(archive().length() > 40L * 1024 * 1024);
        assertTrue(progress.toString(), progress.stream().anyMatch(p -> p > 0));
        assertTrue(general.readingFilePreference.isChecked());
        assertTrue(PrefsUtil.getPrefs(context).getBoolean(context.getString(R.string.pref_reading_file), false));
    }

    @Test
    public void archiveAlreadyThereTicksTheSwitchAtOnceWithoutDownload() throws Exception {
        storeArchive();
        LocationSettings settings = Robolectric.buildActivity(LocationSettings.class).setup().get();
        settings.serviceSwitch.performClick(settings.getPreferenceScreen());
        assertTrue(settings.serviceSwitch.isChecked());
        assertTrue(PrefsUtil.getPrefs(context).getBoolean(context.getString(R.string.setting_location_city_cb), false));
        // WorkManager tags each request with its worker class name, so an empty list for that tag
        // means no download was enqueued.
        assertTrue(WorkManager.getInstance(context).getWorkInfosByTag(DownloadObbWorker.class.getName()).get().isEmpty());
    }

    @Test
    public void archiveMissingOnTheServerLeavesTheSwitchOff() throws Exception {
        // Pointing the base URL under a path the server does not serve makes the archive request
        // fail.
        PrefsUtil.getPrefs(context).edit().putString(Endpoints.BASE_URL_PREF, server.baseUrl() + "/nothing").commit();
        General general = Robolectric.buildActivity(General.class).setup().get();
        general.readingFilePreference.performClick(general.getPreferenceScreen());
        // The switch ticks at once and clears only when the failed download reports back, which
        // the wait below watches for.
        assertTrue(general.readingFilePreference.isChecked());
        waitFor(() -> !general.readingFilePreference.isChecked());
        assertFalse(general.readingFilePreference.isChecked());
        // The default of true makes this fail if the key were left unset instead of stored as
        // false.
        assertFalse(PrefsUtil.getPrefs(context).getBoolean(context.getString(R.string.pref_reading_file), true));
        assertFalse(archive().exists());
        assertFalse(DownloadObbWorker.downloadInProgress);
    }

    /** Names each clip handed to the player by its first bytes: "mp3" for the assets, "RIFF" for the WAV clips of the archive. */
    private List<String> recordClips() throws Exception {
        storeArchive();
        ReadCitiesWorker.audioCache = null;
        ReadCitiesWorker.lastPlayTime = 0;
        // Synchronized because the transform runs on the worker's thread while the test thread
        // reads the list.
        List<String> clips = Collections.synchronizedList(new ArrayList<>());
        // Robolectric calls this for each file descriptor handed to a media player, and the
        // returned string becomes the data source key.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            ByteBuffer head = ByteBuffer.allocate(4);
            try {
                new FileInputStream(fd).getChannel().read(head, offset);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // A first byte of 0xFF marks an mp3 frame; otherwise the four bytes are read as text,
            // so a WAV clip gives "RIFF".
            String kind = head.get(0) == (byte) 0xFF ? "mp3" : new String(head.array(), StandardCharsets.ISO_8859_1);
            clips.add(kind);
            // Adding the offset keeps keys distinct for clips that share the archive's descriptor
            // at different offsets.
            return kind + offset;
        });
        // Every source gets a 300 ms length, so each clip completes as the looper moves on and the
        // next one can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        return clips;
    }

    /** The clips the worker opened, in order (its error lines left out). */
    private List<String> read(List<String> clips, int count) throws Exception {
        // Waits for count opened clips, then 2 s of looper time lets the remaining clips finish
        // and log.
        waitFor(() -> clips.size() >= count);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<String> read = new ArrayList<>();
        // The list comes from the log, so it can name clips that open no file descriptor.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Reading")) if (!item.msg.contains("Exception")) read.add(item.msg);
        return read;
    }

    @Test
    public void alertWithTwoCitiesReadsTheThreatThenBothNamesInOrder() throws Exception {
        List<String> clips = recordClips();
        // The city key holds the disabled value, so no city is chosen; reading is switched on
        // directly.
        PrefsUtil.getPrefs(context).edit().putString(context.getString(R.string.pref_city_key), context.getString(R.string.disabled))
                .putBoolean(context.getString(R.string.pref_reading_file), true).commit();
        RequestCodes.handleAlert(context, server.postAlert(Arrays.asList("Sderot", "Kfar Aza"), 0, false, null), "sse");
        // The threat clip comes from the mp3 assets and the two city clips from the archive, in
        // the alert's city order.
        assertEquals(Arrays.asList("en/threat0.mp3", "cities/en/101.mp3", "cities/en/102.mp3"), read(clips, 3));
        assertEquals(Arrays.asList("mp3", "RIFF", "RIFF"), clips);
    }

    /** The instruction's clip (its name comes from the server; no asset of it is bundled) then the user's city of the two named. */
    @Test
    public void instructionForTheUsersCityReadsTheInstructionThenTheCityOnlyWhenItsReadingIsOn() throws Exception {
        List<String> clips = recordClips();
        PrefsUtil.getPrefs(context).edit().putString(context.getString(R.string.pref_city_key), "101").commit();
        JSONObject instruction = new JSONObject().put("titleHe", "t").put("bodyHe", "b")
                .put("instructionReadingDescName", "stay_near_shelter").put("citiesIds", new JSONArray().put(101).put(201));
        RequestCodes.handleSystemMessage(context, server.postMessage(instruction, true));
        // With instruction-city reading still off, handling the instruction must not enqueue the
        // reading worker.
        assertTrue(WorkManager.getInstance(context).getWorkInfosForUniqueWork("readingWorker").get().isEmpty());
        PrefsUtil.getPrefs(context).edit().putBoolean(context.getString(R.string.setting_instruction_city_cb), true).commit();
        RequestCodes.handleSystemMessage(context, server.postMessage(instruction, true));
        // The log names the instruction clip, yet exactly one clip is opened, the archive's city
        // 101; city 201 is not the user's and is left out.
        assertEquals(Arrays.asList("en/instructions/stay_near_shelter.mp3", "cities/en/101.mp3"), read(clips, 1));
        assertEquals(Arrays.asList("RIFF"), clips);
    }
}
