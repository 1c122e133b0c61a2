/*
 * Runs SSEService over a websocket to an AlertsServer and checks what reaches the user: alert
 * notifications, their sound and open intents, and the filter rules drawn from preferences. It
 * also covers system messages, FCMService push messages and starting at boot. startService follows
 * the app's start path through Monitor and waits until the server counts one client. notified
 * skips the socket, hands an alert straight to RequestCodes.handleAlert and compares the alert
 * notifications before and after. SoundPlayer's player and LocationService's last location are
 * static, so start resets the player and a test that sets the location clears it again.
 */
package com.tordelix.tzevaadom.SSE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.handlers.RequestCodes;
import app.sound.SoundPlayer;

import com.tordelix.tzevaadom.AlertView;
import com.tordelix.tzevaadom.FCM.FCMService;
import com.tordelix.tzevaadom.InstructionView;
import com.tordelix.tzevaadom.NewsContent;
import com.tordelix.tzevaadom.Services.AutoStart;
import com.tordelix.tzevaadom.Services.LocationService;
import com.tordelix.tzevaadom.TestEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.AlertsServer;

/** The live alerts: SSEService's websocket to the server stand-in, alert and message handling, push messages, boot. */
@RunWith(RobolectricTestRunner.class)
public class LiveAlertsTest {
    /** Alerts are told apart by time (the same alert from both paths is shown once), so each gets its own. */
    private static int nextTime = (int) (System.currentTimeMillis() / 1000) - 86400;
    private Application app;
    private AlertsServer server;
    /**
     * Kept so stop can destroy a service a test leaves running; a test that destroys it itself
     * sets this to null.
     */
    private ServiceController<SSEService> service;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestEnv.startServer(app);
        TestEnv.storeData(app, server);
        TestEnv.tutorialDone(app);
        setPref("pref_city_key", "101"); // Sderot
        // The player is static, so one left by an earlier test could otherwise satisfy the sound
        // checks.
        SoundPlayer.releasePlayer();
        // ShadowMediaPlayer needs media info registered for a data source before it plays it; 5000
        // ms keeps the default notification sound playing long enough to be checked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(Settings.System.DEFAULT_NOTIFICATION_URI.toString())),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @After
    public void stop() throws Exception {
        if (service != null) service.destroy();
        server.stop();
    }

    private void setPref(String key, Object value) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
        // Only Boolean and String values are handled; any other type fails the String cast.
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else e.putString(key, (String) value);
        e.commit();
    }

    private interface Check {
        boolean done() throws Exception;
    }

    private static void waitFor(Check check, int seconds) throws Exception {
        // Runs seconds × 10 rounds of a 100 ms sleep and a main looper idle, so 10 seconds allows
        // up to 100 rounds; the final assert turns a timeout into a test failure.
        for (int i = 0; i < seconds * 10 && !check.done(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(check.done());
    }

    private List<Notification> shown(String channel) {
        List<Notification> list = new ArrayList<>();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Filters every posted notification by channel, in posting order.
        for (Notification n : shadowOf(nm).getAllNotifications()) if (channel.equals(n.getChannelId())) list.add(n);
        return list;
    }

    private JSONObject alert(int threat, boolean drill, String... cities) throws Exception {
        // The static counter starts one day (86400 s) before the class loaded and rises by one per
        // alert, so no two alerts share a time.
        return server.postAlert(Arrays.asList(cities), threat, drill, nextTime++);
    }

    /** As Main starts it: Monitor.start, the service started, then connected to the stand-in. */
    private SSEService startService() throws Exception {
        Monitor.start(app, false);
        // Monitor.start only asks for the service; Robolectric queues the intent, and the test
        // creates the service from it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SSEService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(SSEService.class, started).create().startCommand(0, 1);
        // Allows up to 10 s for the server to see exactly one client and for Monitor.status to
        // reach 2.
        waitFor(() -> server.clientCount() == 1 && Monitor.status == 2, 10);
        return service.get();
    }

    private void push(String... keyValues) {
        Bundle data = new Bundle();
        // Arguments come as key, value pairs; an odd count reaches past the end of the array and
        // throws.
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        Robolectric.buildService(FCMService.class, new Intent().putExtras(data)).create().startCommand(0, 1);
    }

    @Test
    public void serviceConnectsWithItsHeadersPingsByAlarmAndClosesOnDestroy() throws Exception {
        // Exact alarms are allowed here; the keep-alive alarm checked below is the next one
        // scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        SSEService svc = startService();
        Notification running = shadowOf(svc).getLastForegroundNotification();
        assertEquals(RequestCodes.SSE_CHANNEL, running.getChannelId());
        // The server keeps the headers of the socket handshake, so this checks the Origin the
        // client sends.
        assertEquals("https://www.alerts.example", server.socketHeader("Origin"));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals("Tzofar.KEEP_ALIVE", shadowOf(alarm.operation).getSavedIntent().getAction());
        // The alarm is due 300000 ms (5 minutes) from now, within 10 s either way.
        assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - 300000) < 10000);
        // Delivers the alarm's intent to the running service as a second start; a "pong" logged
        // under WebSocket shows that a ping went out and was answered.
        service.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 2);
        waitFor(() -> ShadowLog.getLogsForTag("WebSocket").stream().anyMatch(l -> l.msg.equals("pong")), 5);

        service.destroy();
        service = null;
        // Destroying must close the socket, leaving the server no clients, and cancel the
        // keep-alive alarm.
        waitFor(() -> server.clientCount() == 0, 5);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void alertFromTheServerIsNotifiedWithSoundAndShownOnce() throws Exception {
        startService();
        JSONObject sent = alert(0, false, "Sderot", "Ramat Gan");
        // Waits for exactly one alert notification and for the shared SoundPlayer player to be
        // playing.
        waitFor(() -> shown(RequestCodes.ALERTS_CHANNEL).size() == 1 && SoundPlayer.player != null && SoundPlayer.player.isPlaying(), 10);

        Notification n = shown(RequestCodes.ALERTS_CHANNEL).get(0);
        assertEquals("Rocket and missile fire", shadowOf(n).getContentTitle().toString());
        // Ramat Gan is not the chosen city, so only Sderot appears in the text and in the intent's
        // city list.
        assertEquals("Gaza Envelope: Sderot", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.fullScreenIntent).getSavedIntent();
        assertEquals(AlertView.class.getName(), open.getComponent().getClassName());
        assertEquals("notify", open.getAction());
        // The full-screen intent carries the alert's time, threat, cities and drill flag to
        // AlertView.
        assertEquals(sent.getInt("time"), open.getIntExtra("time", 0));
        assertEquals(0, open.getIntExtra("threatID", -1));
        assertEquals(Arrays.asList("Sderot"), open.getStringArrayListExtra("citiesNames"));
        assertFalse(open.getBooleanExtra("isDrill", true));
        assertEquals("notification_cancelled", shadowOf(n.deleteIntent).getSavedIntent().getAction());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Playing the alert raises the alarm stream to its maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));

        // The same alert by push message is not shown again.
        push("body", keys(sent), "threat", "0", "isDrill", "false", "time", String.valueOf(sent.getInt("time")));
        // The push carries the same time as the socket alert, so it adds no second notification.
        assertEquals(1, shown(RequestCodes.ALERTS_CHANNEL).size());
    }

    /** The "~"-joined city keys of an alert, as a push message carries them. */
    private static String keys(JSONObject alert) throws Exception {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < alert.getJSONArray("cities").length(); i++) keys.add(alert.getJSONArray("cities").getString(i));
        // For example, keys "a" and "b" join to "a~b".
        return String.join("~", keys);
    }

    /** The texts of the alert notifications that one alert adds (handled as the websocket hands it on). */
    private List<String> notified(JSONObject alert) {
        // Notifications are compared as objects, so only those posted by this call are kept.
        List<Notification> before = shown(RequestCodes.ALERTS_CHANNEL);
        // Handled directly as coming from "sse", with no service running.
        RequestCodes.handleAlert(app, alert, "sse");
        List<String> texts = new ArrayList<>();
        for (Notification n : shown(RequestCodes.ALERTS_CHANNEL)) {
            if (!before.contains(n)) texts.add(shadowOf(n).getContentTitle() + " - " + shadowOf(n).getContentText());
        }
        return texts;
    }

    @Test
    public void filterRulesChosenCityAreaSecondaryNearbyAllCitiesThreatsAndDrills() throws Exception {
        // With chosen city 101, an alert naming only Kfar Aza notifies nothing, and a mixed alert
        // shows only Sderot.
        assertEquals(Arrays.asList(), notified(alert(0, false, "Kfar Aza")));
        assertEquals(Arrays.asList("Rocket and missile fire - Gaza Envelope: Sderot"), notified(alert(0, false, "Kfar Aza", "Sderot")));
        // Secondary area 2 adds Ramat Gan and Givatayim, while Metula, outside it, is left off.
        setPref("pref_secondary_city_key", "2"); // the Dan area
        assertEquals(Arrays.asList("Hostile aircraft intrusion - Dan: Ramat Gan, Givatayim"), notified(alert(5, false, "Ramat Gan", "Givatayim", "Metula")));
        setPref("setting_secondary_cb", true);
        setPref("setting_secondary_cities", "302"); // Metula as a secondary city
        // Secondary city 302 with its switch on adds Metula and still leaves Kiryat Shmona out.
        assertEquals(Arrays.asList("Rocket and missile fire - Confrontation Line: Metula"), notified(alert(0, false, "Metula", "Kiryat Shmona")));
        setPref("pref_location_alerts", true);
        // The static last location is set to Kiryat Shmona's coordinates; the finally puts back
        // null so later tests see no location.
        LocationService.lastLocation = new Location("test");
        LocationService.lastLocation.setLatitude(33.2073);
        LocationService.lastLocation.setLongitude(35.5704); // at Kiryat Shmona
        try {
            assertEquals(Arrays.asList("Rocket and missile fire - Confrontation Line: Kiryat Shmona"), notified(alert(0, false, "Kiryat Shmona", "Nahal Oz")));
        } finally {
            LocationService.lastLocation = null;
        }
        // "all" lets every city through. The threat list "1|5" then drops threat 0 and keeps
        // threat 1, and a drill gets the "Drill | " prefix until drill alerts are turned off.
        setPref("pref_city_key", "all");
        assertEquals(Arrays.asList("Rocket and missile fire - Confrontation Line: Metula"), notified(alert(0, false, "Metula")));
        setPref("pref_alert_threats", "1|5");
        assertEquals(Arrays.asList(), notified(alert(0, false, "Metula")));
        assertEquals(Arrays.asList("Hazardous materials - Confrontation Line: Metula"), notified(alert(1, false, "Metula")));
        assertEquals(Arrays.asList("Drill | Hazardous materials - Confrontation Line: Metula"), notified(alert(1, true, "Metula")));
        setPref("pref_drills_alerts", false);
        assertEquals(Arrays.asList(), notified(alert(1, true, "Metula")));
        // Muted: shown, without sound.
        SoundPlayer.releasePlayer();
        SoundPlayer.muteAlerts(app, 600);
        // While muted, the alert still posts one notification but no player is created.
        assertEquals(1, notified(alert(1, false, "Metula")).size());
        assertNull(SoundPlayer.player);
    }

    @Test
    public void cityNamesFollowTheAppLanguage() throws Exception {
        assertEquals(Arrays.asList("Rocket and missile fire - Gaza Envelope: Sderot"), notified(alert(0, false, "Sderot")));
        setPref("app_language", "he"); // the key and value that General's language dialog stores
        // After the language change, the same alert's text ends in Hebrew; only that ending is
        // checked.
        assertTrue(notified(alert(0, false, "Sderot")).get(0).endsWith("עוטף עזה: שדרות"));
    }

    @Test
    public void dismissingTheAlertNotificationStopsTheSound() throws Exception {
        RequestCodes.handleAlert(app, alert(0, false, "Sderot"), "sse");
        waitFor(() -> SoundPlayer.player != null && SoundPlayer.player.isPlaying(), 5);
        // Sending the delete intent acts as the user dismissing the notification; idling the
        // looper delivers it before the check.
        shown(RequestCodes.ALERTS_CHANNEL).get(0).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SoundPlayer.player.isPlaying());
    }

    @Test
    public void malformedMessagesAreSkippedAndTheConnectionStays() throws Exception {
        SSEService svc = startService();
        Object client = svc.webSocketClient;
        // The three bad messages are text that is not JSON, cities given as a string instead of an
        // array, and an unknown city; none may end the connection.
        server.pushRaw("not json");
        server.pushRaw("{\"cities\":\"Sderot\",\"threat\":0}");
        server.pushRaw("{\"cities\":[\"Nowhere\"],\"threat\":0}");
        alert(0, false, "Sderot");
        waitFor(() -> shown(RequestCodes.ALERTS_CHANNEL).size() == 1, 10);
        // The same client object and status 2 show the socket was never reopened.
        assertSame(client, svc.webSocketClient);
        assertEquals(2, Monitor.status);
    }

    @Test
    public void droppedConnectionReconnectsAndAlertsArriveAgain() throws Exception {
        SSEService svc = startService();
        Object client = svc.webSocketClient;
        // Dropping every client makes the service open a new socket; the wait allows 15 s for a
        // different client object and one connected client.
        server.dropClients();
        waitFor(() -> server.clientCount() == 1 && svc.webSocketClient != client && Monitor.status == 2, 15);
        assertTrue(svc.lastRestartTime > 0);
        alert(0, false, "Sderot");
        waitFor(() -> shown(RequestCodes.ALERTS_CHANNEL).size() == 1, 10);
    }

    @Test
    public void systemMessagesOverTheSocketOpenNewsOrInstructionWithTheirId() throws Exception {
        startService();
        // The boolean picks the kind: false posts news, true an instruction; each call returns the
        // message with its id.
        int news = server.postMessage(new JSONObject().put("id", 5001).put("titleHe", "t").put("bodyHe", "b").put("titleEn", "News").put("bodyEn", "Body"), false).getInt("id");
        int instruction = server.postMessage(new JSONObject().put("id", 5002).put("titleHe", "t").put("bodyHe", "b").put("titleEn", "Stay near a shelter").put("bodyEn", "Body"), true).getInt("id");
        waitFor(() -> shown(RequestCodes.MESSAGES_CHANNEL).size() == 2, 10);
        for (Notification n : shown(RequestCodes.MESSAGES_CHANNEL)) {
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            // The English title tells the two notifications apart, so their order does not matter.
            boolean isNews = shadowOf(n).getContentTitle().toString().equals("News");
            assertEquals((isNews ? NewsContent.class : InstructionView.class).getName(), open.getComponent().getClassName());
            assertEquals(isNews ? news : instruction, open.getIntExtra("systemMessageID", -1));
        }
    }

    @Test
    public void pushMessagesOfEachKindAndTheConnectionCheckAtMostEveryTenMinutes() throws Exception {
        // Clears any WorkManager instance in place so initialize can install one whose executor
        // drops every task; enqueued work then stays visible and never runs.
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(work -> { }).build()); // the sync is enqueued, not run
        // Resetting the static time of the last connection check makes the first keep-alive push
        // count as due.
        FCMService.lastMonitorTime = 0;
        push("keep-alive", "1");
        assertEquals(SSEService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A second keep-alive right after the first starts no service, since the check ran less
        // than ten minutes before.
        push("KEEP-ALIVE", "1");
        assertNull(shadowOf(app).getNextStartedService());

        push("reportActivity", "1");
        waitFor(() -> server.records("activity").length() == 1, 10);
        push("citiesVersion", "1"); // the version of the stored data (data.json)
        // A version equal to the stored one enqueues no sync.
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("citiesSync").get().isEmpty());
        prefs.PrefsUtil.getPreferences(app).edit().putInt("polygonsVersion", 1).commit(); // as a finished sync stores it
        push("polygonsVersion", "1");
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("citiesSync").get().isEmpty());
        push("polygonsVersion", "2");
        // A polygons version of 2 against the stored 1 enqueues exactly one sync.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("citiesSync").get().size());

        push("systemMessage", "true", "id", "5077", "time", String.valueOf(nextTime), "titleHe", "t", "bodyHe", "b", "titleEn", "Update", "bodyEn", "Body");
        // A system message sent by push shows a notification whose intent carries its id.
        assertEquals(5077, shadowOf(shown(RequestCodes.MESSAGES_CHANNEL).get(0).contentIntent).getSavedIntent().getIntExtra("systemMessageID", -1));
        JSONObject sent = alert(0, false, "Sderot");
        push("body", keys(sent), "threat", "0", "isDrill", "true", "time", String.valueOf(sent.getInt("time")));
        // The push alert is marked as a drill, so its title gains the "Drill | " prefix.
        assertEquals("Drill | Rocket and missile fire", shadowOf(shown(RequestCodes.ALERTS_CHANNEL).get(0)).getContentTitle().toString());
    }

    @Test
    public void bootAndMonitorStartTheServiceOnlyWhileAlertsAreOn() throws Exception {
        new AutoStart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With the master switch at its default, boot starts the service; the broadcast to Monitor
        // below starts it too, and Monitor.restart stops it and then starts it.
        assertEquals(SSEService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        app.sendBroadcast(new Intent(app, Monitor.class)); // as the General settings screen does
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SSEService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Monitor.restart(app);
        assertEquals(SSEService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNotNull(shadowOf(app).getNextStartedService());

        setPref("pref_master_switch", false);
        new AutoStart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With the master switch off, boot starts nothing and stops the service.
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(shadowOf(app).getNextStoppedService());
    }
}
