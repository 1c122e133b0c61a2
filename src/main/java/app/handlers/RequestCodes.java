/*
 * Gathers the app's permission prompts and its notification handling. The request helpers act only
 * after the first-run tutorial, and the two settings-screen prompts use one-shot flags so each
 * screen opens at most once per flag. handleAlert filters each alert by the user's settings, drops
 * repeats using a bounded set of keys already shown, posts a notification and then plays sound,
 * vibrates and starts city reading. handleSystemMessage does the same kind of repeat check for
 * system messages and may start instruction reading. Alert notification ids are recorded in
 * activeNotificationIds so checkPending can cancel them later.
 */
package app.handlers;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import prefs.PrefsUtil;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.media.AudioManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import alerts.City;
import alerts.PushNotification;

import app.alerts.AlertModel;
import app.host.MainHost;
import app.prefs.AppSettings;
import app.sound.SoundPlayer;

import com.tordelix.tzevaadom.AlertView;
import com.tordelix.tzevaadom.InstructionView;
import com.tordelix.tzevaadom.NewsContent;
import com.tordelix.tzevaadom.Notifications$OnDeleteBroadcastReceiver;
import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.ReadingAlerts.ReadCitiesWorker;
import com.tordelix.tzevaadom.Services.DownloadObbWorker;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import vibration.VibrationPatterns;

/** Permission requests, notification channels and the alert notifications shown. */
public final class RequestCodes {
    /** Request code of the notifications permission request. */
    public static int notificationPermission = 2001;
    /** Ids of the alert notifications currently shown. */
    public static List<Integer> activeNotificationIds = new ArrayList<>();

    /** Once the history is open, the alert notifications still shown have done their job. */
    public static void checkPending(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the service nothing is cancelled and the recorded ids stay in the list.
        if (manager == null) return;
        // Iterates over a copy because the loop removes from activeNotificationIds; since id is an
        // Integer, remove(id) removes that value, not the element at index id.
        for (Integer id : new ArrayList<>(activeNotificationIds)) {
            manager.cancel(id);
            activeNotificationIds.remove(id);
        }
    }

    /** Whether the first-run tutorial, which explains the permissions, has been completed. */
    private static boolean tutorialDone(Context context) {
        // An absent flag counts as not done, so every request helper stays silent on a fresh
        // install.
        return PrefsUtil.getPrefs(context).getBoolean("tutorial", false);
    }

    /** After the tutorial, asks for the notifications permission (Android 13+) if not granted. */
    public static void requestNotifications(Activity activity) {
        // All three must hold: the tutorial is done, the device runs Android 13 or later where
        // POST_NOTIFICATIONS is a runtime permission, and it is not yet granted; the answer
        // reaches the activity's result callback under notificationPermission.
        if (tutorialDone(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, notificationPermission);
        }
    }

    /** After the tutorial, opens the exact-alarm setting once (Android 12+) while not allowed. */
    public static void requestExactAlarms(Activity activity) {
        if (!tutorialDone(activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return;
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // askOnce is checked last, so the one-shot flag is spent only when the screen would really
        // open; once it is set, the screen is never opened again by this method.
        if (alarmManager == null || alarmManager.canScheduleExactAlarms() || !askOnce(activity, "exactAlarmsRequested")) return;
        activity.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:" + activity.getPackageName())));
    }

    /** After the tutorial, asks once to exempt the app from battery optimisation. */
    public static void requestBatteryExemption(Activity activity) {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Same order as requestExactAlarms: the flag is consumed only when the tutorial is done,
        // the service exists and the app is not already exempt.
        if (!tutorialDone(activity) || powerManager == null || powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())
                || !askOnce(activity, "batteryExemptionRequested")) return;
        activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName())));
    }

    /** True the first time only for key (kept in "runtime_state"). */
    private static boolean askOnce(Context context, String key) {
        SharedPreferences state = PrefsUtil.getPreferences(context);
        // Writing true before returning makes every later call with the same key return false;
        // apply updates the in-memory value at once, so even an immediate second call sees it.
        if (state.getBoolean(key, false)) return false;
        state.edit().putBoolean(key, true).apply();
        return true;
    }

    // ---- Alerts and system messages from both paths (push message and websocket): each is
    // filtered by the user's settings and shown once, with sound, vibration and reading. ----

    public static final String SSE_CHANNEL = "SSE_NOTIFICATION_CHANNEL";
    public static final String DOWNLOAD_CHANNEL = "TZOFAR_NOTIFICATION_CHANNEL";
    public static final String ALERTS_CHANNEL = "ALERTS_NOTIFICATION_CHANNEL";
    public static final String MESSAGES_CHANNEL = "SYSTEM_MESSAGES_CHANNEL";
    /**
     * Added to a system message's id to form its notification id, e.g. message 42 gets 900000042,
     * far above the alert ids drawn from nextId.
     */
    private static final int MESSAGE_ID_BASE = 900000000;

    /**
     * Separates the location prompt's permission result from the one under notificationPermission.
     */
    public static int locationRequestCode = 2002;
    /** The InstructionView in front, if any (set in its onResume, cleared in onPause). */
    public static MainHost callback;

    /**
     * Seeded with the current epoch seconds modulo 100,000,000 (e.g. 1,234,567,890 s gives
     * 34,567,890), so ids after a restart usually differ from those of the previous run; each
     * alert takes the next value as both its notification id and its PendingIntent request code.
     */
    private static final AtomicInteger nextId = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000000));
    /**
     * Keys of alert cities already shown, kept in insertion order so the oldest can be dropped
     * first; markShown caps it at 500.
     */
    private static final LinkedHashSet<String> shownAlerts = new LinkedHashSet<>();
    /**
     * Ids of system messages already seen, capped at 200 in the same oldest-first way.
     */
    private static final LinkedHashSet<Integer> shownMessages = new LinkedHashSet<>();

    public static void createNotificationChannels(Context context) {
        // Channels exist only from Android 8, so before it there is nothing to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Recreating an existing channel id does not change its sound or vibration on the device,
        // so edits to these settings reach only installs where the channel has not been created
        // yet.
        NotificationChannel alerts = new NotificationChannel(ALERTS_CHANNEL, context.getString(R.string.title_activity_main), NotificationManager.IMPORTANCE_HIGH);
        // The sound is played by SoundPlayer on the alarm stream, and vibration follows the settings.
        alerts.setSound(null, null);
        alerts.enableVibration(false);
        alerts.setBypassDnd(true);
        nm.createNotificationChannel(alerts);
        nm.createNotificationChannel(new NotificationChannel(MESSAGES_CHANNEL, context.getString(R.string.system_messages), NotificationManager.IMPORTANCE_DEFAULT));
        // IMPORTANCE_MIN keeps the running-service notification quiet and out of the status bar.
        NotificationChannel service = new NotificationChannel(SSE_CHANNEL, context.getString(R.string.tzofar_is_running), NotificationManager.IMPORTANCE_MIN);
        service.setDescription(context.getString(R.string.websocket_channel_description));
        nm.createNotificationChannel(service);
        nm.createNotificationChannel(new NotificationChannel(DOWNLOAD_CHANNEL, context.getString(R.string.downloadingTitle), NotificationManager.IMPORTANCE_LOW));
    }

    /**
     * Startup hook whose only step is creating the channels, which is fine to repeat on every
     * start.
     */
    public static void init(Context context) {
        createNotificationChannels(context);
    }

    /** Fine or coarse location granted, or the screen's basic question just answered (its intent carries the mark). */
    public static boolean hasLocationAccess(Activity activity) {
        // The mark is read and removed together, so only the first check after
        // requestLocationAccess counts it; later checks depend on the real permissions alone.
        boolean answered = activity.getIntent().getBooleanExtra("locationAsked", false);
        activity.getIntent().removeExtra("locationAsked");
        return answered || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationAccess(Activity activity) {
        // Marking the intent before asking makes the next hasLocationAccess return true even if
        // the user denies, so the screen does not ask again straight away.
        activity.getIntent().putExtra("locationAsked", true);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, locationRequestCode);
    }

    private static PendingIntent activityIntent(Context context, int requestCode, Intent intent) {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code and an equal intent, which is why callers pass a per-notification id;
        // FLAG_IMMUTABLE is required when targeting Android 12 or later.
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void post(Context context, int id, NotificationCompat.Builder builder) {
        // A SecurityException from notify is logged and swallowed, so callers go on to sound and
        // vibration even when nothing was posted.
        try {
            NotificationManagerCompat.from(context).notify(id, builder.build());
        } catch (SecurityException e) {
            Log.e("Notification", e.toString());
        }
    }

    private static boolean flag(Context context, int key, boolean def) {
        // key is a string resource holding the preference name; def applies when the preference
        // was never saved.
        return PrefsUtil.getPrefs(context).getBoolean(context.getString(key), def);
    }

    /** "" and "-1" mean every threat type. */
    private static boolean isThreatSelected(Context context, int threat) {
        // The stored value is a pipe-separated list of threat numbers, e.g. "1|3": threat 3 passes
        // and threat 2 does not; the pipe is escaped because split takes a regex.
        String stored = PrefsUtil.getPrefs(context).getString(context.getString(R.string.pref_alert_threats_key), "");
        if (stored.isEmpty() || stored.equals("-1")) {
            return true;
        }
        return Arrays.asList(stored.split("\\|")).contains(String.valueOf(threat));
    }

    /** Keeps the keys of the cities shown for this alert; true when at least one is new. */
    private static boolean markShown(AlertModel model, ArrayList<City> cities) {
        boolean fresh = false;
        // Every city is added with no early exit, so all of them are recorded even after the first
        // new one; the result is true if any add succeeded, and the notification then lists the
        // already-shown cities as well.
        for (City city : cities) {
            // The key joins time, threat type, drill flag and city name with "|", so the same city
            // in an alert with a new time counts as fresh.
            if (shownAlerts.add(model.time + "|" + model.threatLevel.threatType + "|" + model.isDrill + "|" + city.name)) {
                fresh = true;
            }
        }
        // Trims after adding: the iterator's first element is the oldest insertion, so the set
        // keeps the newest 500 keys.
        while (shownAlerts.size() > 500) {
            shownAlerts.remove(shownAlerts.iterator().next());
        }
        return fresh;
    }

    /**
     * synchronized so the push and websocket paths cannot both pass markShown for the same alert
     * at once; the setting filters run before markShown, so cities dropped by them are never
     * recorded as shown.
     */
    public static synchronized void handleAlert(Context context, JSONObject data, String origin) {
        AlertModel model = new AlertModel(context, data, origin);
        // An unknown threat or an alert without cities leaves nothing to show and nothing
        // recorded.
        if (model.threatLevel == null || model.alerts.isEmpty()) {
            return;
        }
        if (model.isDrill && !AppSettings.isDrillsAlerts(context)) {
            return;
        }
        if (!isThreatSelected(context, model.threatLevel.threatType)) {
            return;
        }
        ArrayList<City> cities = model.getFilteredAlerts();
        // An empty filtered list, or one whose keys were all shown before, ends handling with no
        // notification.
        if (cities.isEmpty() || !markShown(model, cities)) {
            return;
        }
        // alertType picks the settings group below: "secondary_alert", "nearby_alert", and any
        // other value uses the primary settings.
        String type = model.alertType;

        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        // LinkedHashMap keeps zones in order of first appearance: cities A (North), B (South) and
        // C (North) give "North: A, C" and then "South: B" on the next line. Grouping is by
        // localized zone name, so two areas with the same name merge.
        Map<String, List<String>> byZone = new LinkedHashMap<>();
        for (City city : cities) {
            String name = city.getLocalizedName(context);
            names.add(name);
            ids.add(String.valueOf(city.cityId));
            String zone = city.getArea(context).getLocalizedName(context);
            if (!byZone.containsKey(zone)) {
                byZone.put(zone, new ArrayList<>());
            }
            byZone.get(zone).add(name);
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, List<String>> zone : byZone.entrySet()) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(zone.getKey()).append(": ").append(String.join(", ", zone.getValue()));
        }
        String title = model.threatLevel.getThreatLabel(context);
        if (model.isDrill) {
            // Drills are marked with a prefix ahead of the threat label.
            title = context.getString(R.string.drill_alert) + " | " + title;
        }

        // incrementAndGet returns the increased value, so the first alert after start gets the
        // seed plus one.
        int id = nextId.incrementAndGet();
        // CLEAR_TOP brings AlertView forward with this alert's extras rather than stacking a
        // further copy on top.
        Intent open = new Intent(context, AlertView.class)
                .setAction("notify")
                .putExtra("time", model.time)
                .putExtra("threatID", model.threatLevel.threatType)
                .putStringArrayListExtra("citiesNames", names)
                .putExtra("isDrill", model.isDrill)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent openIntent = activityIntent(context, id, open);
        Intent delete = new Intent(context, Notifications$OnDeleteBroadcastReceiver.class)
                .setAction("notification_cancelled")
                .putExtra("notifyID", id);
        // The delete intent carries the same id so its receiver knows which notification was
        // dismissed; using the id as request code keeps each notification's extras apart.
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, id, delete, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // model.time is in seconds; multiplying by 1000L gives the milliseconds setWhen expects,
        // as a long.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ALERTS_CHANNEL)
                .setSmallIcon(model.getIconResource())
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setWhen(model.time * 1000L)
                .setShowWhen(true)
                .setContentIntent(openIntent)
                .setFullScreenIntent(openIntent, true)
                .setDeleteIntent(deleteIntent)
                .setAutoCancel(true);
        post(context, id, builder);
        // The id is recorded even if post failed; cancelling an id that is not shown does nothing,
        // so checkPending is unaffected.
        activeNotificationIds.add(id);

        // Each branch reads its own preferences with its own defaults: the silent-mode override
        // defaults to off for secondary alerts and on for nearby and primary ones, and vibration
        // defaults to "normal".
        int volume;
        boolean overrideSilent;
        String vibrate;
        boolean reading;
        if (type.equals("secondary_alert")) {
            volume = AppSettings.getSecondaryVolume(context);
            overrideSilent = flag(context, R.string.pref_secondary_override, false);
            vibrate = PrefsUtil.getPrefs(context).getString(context.getString(R.string.pref_secondary_vibrate), "normal");
            reading = flag(context, R.string.pref_secondary_reading, false);
        } else if (type.equals("nearby_alert")) {
            volume = AppSettings.getLocationVolume(context);
            overrideSilent = flag(context, R.string.pref_location_override, true);
            vibrate = PrefsUtil.getPrefs(context).getString(context.getString(R.string.pref_location_vibrate), "normal");
            reading = flag(context, R.string.pref_location_reading, false);
        } else {
            volume = AppSettings.getPrimaryVolume(context);
            overrideSilent = flag(context, R.string.pref_override_silent, true);
            vibrate = PrefsUtil.getPrefs(context).getString(context.getString(R.string.pref_vibrate), "normal");
            reading = AppSettings.isPrimaryReading(context);
        }

        // Muted alerts still show their notification, silently.
        if (SoundPlayer.isMuted(context)) {
            return;
        }
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Any ringer mode other than normal, vibrate as well as silent, counts as silent here.
        boolean silentMode = audio != null && audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
        // Sound plays when the group overrides silent mode or the ringer is normal.
        if (overrideSilent || !silentMode) {
            SoundPlayer.playSound(volume, context, model.getNotificationSound());
        }
        // Only "normal" and "strong" map to patterns; any other stored value means no vibration.
        // Vibration does not depend on the ringer mode.
        long[] pattern = vibrate.equals("normal") ? VibrationPatterns.NORMAL : vibrate.equals("strong") ? VibrationPatterns.STRONG : null;
        if (pattern != null) {
            vibrate(context, pattern);
        }
        try {
            // Reading needs the downloaded cities data; names has a first element because cities
            // was checked non-empty, and a failure here leaves the posted notification and sound
            // untouched.
            if (reading && DownloadObbWorker.hasCitiesData(context)) {
                ReadCitiesWorker.onAlert(context, ids, names.get(0), volume, model.threatLevel.threatType,
                        type.equals("nearby_alert"), model.isDrill);
            }
        } catch (Exception e) {
            Log.e("Reading", e.toString());
        }
    }

    /**
     * The repeat index -1 plays the pattern once; a missing service or any exception just ends
     * without vibrating.
     */
    private static void vibrate(Context context, long[] pattern) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8 a VibrationEffect is built; older versions use the long[]
                // overload.
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
            } else {
                vibrator.vibrate(pattern, -1);
            }
        } catch (Exception e) {
            Log.e("Vibrate", e.toString());
        }
    }

    /** A notification that opens InstructionView for an instruction, NewsContent otherwise. */
    public static synchronized void handleSystemMessage(Context context, JSONObject data) {
        PushNotification message = new PushNotification(data);
        // Rejects messages with id -1 or without a Hebrew title, and repeats: add returns false
        // when the id is already in the set.
        if (message.id == -1 || message.titleHe == null || !shownMessages.add(message.id)) {
            return;
        }
        // Drops the oldest ids beyond 200, after the new one has been added.
        while (shownMessages.size() > 200) {
            shownMessages.remove(shownMessages.iterator().next());
        }
        // Silent messages are recorded as seen above, so a later copy with the same id stays
        // hidden too.
        if (message.isSilent) {
            return;
        }
        // Instructions open InstructionView and other messages NewsContent; the full message JSON
        // travels in the intent, and unlike alerts no CLEAR_TOP is added.
        Intent open = new Intent(context, message.isInstruction() ? InstructionView.class : NewsContent.class)
                .putExtra("systemMessageID", message.id)
                .putExtra("systemMessageJSON", message.source.toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id is fixed per message id, so the message id also serves as the
        // PendingIntent request code.
        int id = MESSAGE_ID_BASE + message.id;
        String body = message.getBody(context);
        // timestamp is in seconds, turned into milliseconds for setWhen.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, MESSAGES_CHANNEL)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(message.getTitle(context))
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setWhen(message.timestamp * 1000L)
                .setShowWhen(true)
                .setContentIntent(activityIntent(context, id, open))
                .setAutoCancel(true);
        post(context, id, builder);
        try {
            // Reading runs only for instructions, with the instruction-city setting on, alerts not
            // muted and the cities data downloaded.
            if (message.isInstruction() && flag(context, R.string.setting_instruction_city_cb, false)
                    && !SoundPlayer.isMuted(context) && DownloadObbWorker.hasCitiesData(context)) {
                // The user's cities among the message's, filtered as an alert's are.
                JSONArray keys = new JSONArray();
                for (City city : message.getCities(context)) keys.put(city.name);
                // Wraps the message's city names in a minimal alert JSON with origin "sse", so
                // getFilteredAlerts applies the alert filtering to them.
                AlertModel model = new AlertModel(context, new JSONObject().put("cities", keys), "sse");
                ArrayList<City> mine = model.getFilteredAlerts();
                if (!mine.isEmpty()) {
                    // The message's city ids are replaced by the filtered ones and its cached
                    // cities cleared, so the cached list does not keep the unfiltered cities.
                    message.cityIds.clear();
                    for (City city : mine) message.cityIds.add(city.cityId);
                    message.cachedCities = null;
                    // Nothing in the code splits the reading name, so it is read whole as the category.
                    ReadCitiesWorker.onInstructions(context, message.readingDescName, "", "", message.getCityIdStrings(),
                            message.getAreaIds(context), mine.get(0).getLocalizedName(context),
                            AppSettings.getPrimaryVolume(context), model.alertType.equals("nearby_alert"));
                }
            }
        } catch (Exception e) {
            // Any failure in the reading step is only logged; the notification was already posted.
            Log.e("Reading", e.toString());
        }
    }
}
