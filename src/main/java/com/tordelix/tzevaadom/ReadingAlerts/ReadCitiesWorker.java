/*
 * Builds a queue of audio clip names for alerts and instructions and plays them one after another
 * through a MediaPlayer inside a WorkManager job. onAlert and onInstructions clear or extend the
 * shared static queue depending on how long ago playback last happened. They then add header clips
 * and city names, capped by enqueueFiltered, and schedule the unique "readingWorker" job. When the
 * worker runs, playNext pops clips, and playClip maps each name to a path with buildAudioPath and
 * opens it from bundled assets or from the audioCache archive index. A CompletionListener built
 * with the worker and its future is attached before each clip starts.
 */
package com.tordelix.tzevaadom.ReadingAlerts;

import app.listeners.AppUtils;

import app.common.AppHelpers;

import app.work.WorkerCallback;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.Executors;

import app.sound.SoundPlayer;

import storage.ZipIndex;

import app.futures.FutureCompleter;

import app.ads.client.ReportTask;

import alerts.SpecialCityIds;

import app.reading.CompletionListener;
import app.reading.PlaybackTimerTask;
import app.reading.CacheEntry;

/**
 * The playback queue and its flags are static, so they are shared by every worker instance. onAlert
 * and onInstructions are synchronized, and playNext takes the next clip under the same lock.
 */
public class ReadCitiesWorker extends ListenableWorker {
    /**
     * Pending clip names, oldest first; appended by the synchronized entry points and popped by
     * playNext under the same class lock.
     */
    public static final ArrayList<String> queue = new ArrayList<>();
    public static boolean loadPending = false;
    /**
     * Epoch millis written on every playNext call; 0 means nothing has played yet, which keeps the
     * 180-second clear rule from firing.
     */
    public static long lastPlayTime = 0;
    public static int threatId = 0;
    /**
     * Volume percentage from the last event; -1 makes prepareMediaPlayer leave the player's volume
     * unchanged.
     */
    public static int volumePercent = -1;
    public static String alertCity = "";
    /**
     * Whole seconds from lastPlayTime to the latest event, recomputed by each entry point; the
     * initial -1 keeps isIdle false until the first event.
     */
    public static long secondsSinceLast = -1;
    /**
     * Set when scheduleWorker picks REPLACE, which makes isIdle report busy from then on.
     */
    public static boolean replacePending = false;
    public static boolean flushPending = false;
    /**
     * Set by onInstructions; the next onAlert then clears the queue and sets flushPending, which
     * makes onInstructions return early until playNext finds the queue empty with loadPending set,
     * or playClip stops for a missing cache.
     */
    public static boolean instructionPending = false;
    public static String lastInstructionKey = "";
    /**
     * Archive index keyed by the same path buildAudioPath returns; while it is null, city clips
     * cannot play and playClip requests it once through cacheRequested.
     */
    public static ZipIndex audioCache = null;
    public static boolean cacheRequested = false;
    public final Context context;
    public MediaPlayer player;
    public String language;

    public ReadCitiesWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
        this.context = appContext;
    }

    /**
     * Lists that fit in the room left under 60 entries go in whole. Otherwise only ids in
     * SpecialCityIds are kept, and if there are none while the queue is below 60, the first 40
     * entries are taken. Example: queue 30, list 50 with no special ids gives remaining 30 < 50,
     * so 40 names are added and the queue ends at 70.
     */
    public static void enqueueFiltered(ArrayList<String> list) {
        ArrayList<String> toAdd = list;
        int remaining = 60 - queue.size();
        if (list.size() > remaining) {
            ArrayList<String> specialOnly = new ArrayList<>();
            Iterator<String> it = list.iterator();
            while (it.hasNext()) {
                String c = it.next();
                if (SpecialCityIds.ids.contains(c)) specialOnly.add(c);
            }
            if (specialOnly.isEmpty() && !list.isEmpty() && queue.size() < 60) {
                toAdd = new ArrayList<>(list.subList(0, Math.min(40, list.size())));
            } else {
                toAdd = specialOnly;
            }
        }
        queue.addAll(toAdd);
    }

    public static synchronized void onAlert(Context context, ArrayList<String> cities, String city,
                                            int volume, int threat, boolean showNearby, boolean showPrefix) {
        secondsSinceLast = (System.currentTimeMillis() - lastPlayTime) / 1000;
        volumePercent = volume;
        alertCity = city;

        boolean cleared = false;
        // Threat ids outside 0..7 other than 9 become 0; e.g. 8 or -1 become 0 while 9 stays, and
        // the id selects the "threat"+id clip.
        if (threat < 0 || threat > 7 && threat != 9) threat = 0;
        boolean threatChanged = threatId != threat;
        threatId = threat;

        // An alert after instructions discards the queued instructions so the alert starts fresh.
        if (instructionPending) {
            queue.clear();
            flushPending = true;
            instructionPending = false;
            cleared = true;
        }

        // A gap over 180 seconds since the last playback, with nothing loading, discards stale
        // clips, and an idle state discards them too.
        if (!loadPending && lastPlayTime > 0 && secondsSinceLast > 180) queue.clear();
        if (isIdle()) queue.clear();

        // Header clips are re-added when the threat type changes, after a 15-second gap with
        // nothing loading, or after a flush; otherwise back-to-back alerts of the same type only
        // append cities.
        if (threatChanged || (!loadPending && secondsSinceLast > 15) || cleared) {
            if (showPrefix) queue.add("drill");
            queue.add("threat" + threatId);
        }

        if (showNearby) queue.add("nearby");

        enqueueFiltered(cities);
        scheduleWorker(context);
    }

    public static synchronized void onInstructions(Context context, String category, String specific,
                                                   String shelter, ArrayList<String> cities, ArrayList<String> districts,
                                                   String city, int volume, boolean showNearby) {
        // While an alert flush is pending, instructions are dropped entirely.
        if (flushPending) return;

        instructionPending = true;
        secondsSinceLast = (System.currentTimeMillis() - lastPlayTime) / 1000;
        volumePercent = volume;
        alertCity = city;

        // The full clip set (prefix, category, specific, nearby, shelter) is queued when the key
        // differs from the last one or after a 15-second gap with nothing loading; a repeat key
        // within that window adds only specific and nearby.
        String key = category + specific + shelter;
        boolean sameKey = lastInstructionKey.equals(key);
        lastInstructionKey = key;

        if (!loadPending && lastPlayTime > 0 && secondsSinceLast > 180) queue.clear();
        if (isIdle()) queue.clear();

        if (!loadPending && secondsSinceLast > 15 || !sameKey) {
            queue.add("prefix_instruction");
            queue.add("instructions/".concat(category));
            if (!specific.isEmpty()) queue.add("instructions/".concat(specific));
            if (showNearby) queue.add("nearby");
            if (!shelter.isEmpty()) queue.add("instructions/".concat(shelter));
        } else {
            if (!specific.isEmpty()) queue.add("instructions/".concat(specific));
            if (showNearby) queue.add("nearby");
        }

        // With no cities, every district is queued as an "areas/" clip without the enqueueFiltered
        // cap.
        if (!cities.isEmpty()) {
            enqueueFiltered(cities);
        } else {
            for (String d : districts) queue.add("areas/" + d);
        }

        scheduleWorker(context);
    }

    /**
     * When idle, the unique work is replaced so a new run starts; otherwise KEEP leaves the
     * existing worker to consume the queue that was just extended.
     */
    public static void scheduleWorker(Context context) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ReadCitiesWorker.class).build();
        ExistingWorkPolicy policy;
        if (isIdle()) {
            replacePending = true;
            policy = ExistingWorkPolicy.REPLACE;
        } else {
            policy = ExistingWorkPolicy.KEEP;
        }
        AppHelpers.getWorkManager(context).enqueueUniqueWork("readingWorker", policy, request);
    }

    public static void logDebug(String message) {
        Log.d("Reading", message);
    }

    public static boolean isIdle() {
        // Idle requires no REPLACE requested, nothing loading, and more than 18 seconds between
        // the last playback and the latest event.
        return !replacePending && !loadPending && secondsSinceLast > 18;
    }

    /**
     * Threat, nearby and drill clips live under the language folder, bare names are city clips
     * under cities/<language>/, and instructions or areas use the language folder except that
     * Arabic and all areas use he/. With language "en", "threat3" gives "en/threat3.mp3",
     * "instructions/x" gives "en/instructions/x.mp3" and "areas/y" gives "he/areas/y.mp3".
     */
    public final String buildAudioPath(String name) {
        if (name.contains("threat"))
            return language + "/" + name + ".mp3";
        if (name.equals("nearby"))
            return language + "/nearby.mp3";
        if (name.equals("drill"))
            return language + "/drill.mp3";
        if (!name.contains("instructions") && !name.contains("areas"))
            return "cities/" + language + "/" + name + ".mp3";
        return language.equals("ar") ? "he/" + name + ".mp3" :
                name.contains("areas") ? "he/" + name + ".mp3" :
                        language + "/" + name + ".mp3";
    }

    /**
     * When the queue is empty and loadPending is set, both flags are cleared and a
     * PlaybackTimerTask is started on a new Timer at 1-second intervals with the current time.
     * When the queue is empty otherwise, nothing further is scheduled.
     */
    public final void playNext(FutureCompleter result) {
        String next;
        synchronized (ReadCitiesWorker.class) {
            next = queue.isEmpty() ? null : queue.remove(0);
        }
        if (next != null) {
            playClip(next, result);
        } else if (loadPending) {
            loadPending = false;
            flushPending = false;
            Timer timer = new Timer();
            timer.scheduleAtFixedRate(new PlaybackTimerTask(this, result, timer, System.currentTimeMillis()), 0, 1000);
        }
        lastPlayTime = System.currentTimeMillis();
    }

    public final void prepareMediaPlayer() {
        // One player per worker is reused, reset between clips.
        if (player != null) player.reset();
        else player = new MediaPlayer();

        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());

        try {
            if (volumePercent != -1) {
                SoundPlayer.maxVolume(context);
                // vol = 1 - ln(100 - p) / ln(100); e.g. p = 0 gives 0, p = 50 gives about 1 -
                // 3.912/4.605 = 0.15, and p = 90 gives 1 - 2.303/4.605 = 0.5.
                float vol = (float) (1 - Math.log(100 - volumePercent) / Math.log(100));
                player.setVolume(vol, vol);
            }
        } catch (Exception ignored) {}
    }

    public final void playClip(String name, FutureCompleter result) {
        // prefix_instruction has no audio and only advances to the next clip.
        if (name.equals("prefix_instruction")) {
            playNext(result);
            return;
        }

        prepareMediaPlayer();

        String audioPath = buildAudioPath(name);
        logDebug(audioPath);

        try {
            AssetFileDescriptor afd;
            // Fixed clips come from the app's assets; bare city names come from the cache archive.
            if (name.contains("threat") || name.equals("nearby") || name.contains("drill") ||
                    name.contains("instructions") || name.contains("areas")) {
                afd = context.getResources().getAssets().openFd(buildAudioPath(name));
            } else {
                // Without the index, it is requested once on a background executor, the flags are
                // cleared and this call returns without playNext, so the remaining queue stays in
                // place.
                if (audioCache == null) {
                    if (!cacheRequested) {
                        cacheRequested = true;
                        Executors.newSingleThreadExecutor().execute(new ReportTask(11, this));
                    }
                    loadPending = false;
                    flushPending = false;
                    return;
                }
                String key = buildAudioPath(name);
                CacheEntry entry = audioCache.entries.get(key);
                // Only entries with compression 0 are opened in place as an offset and length
                // within the archive file; any other entry leaves afd null.
                if (entry != null && entry.compression == 0) {
                    try {
                        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(entry.file, ParcelFileDescriptor.MODE_READ_ONLY);
                        afd = new AssetFileDescriptor(pfd, entry.offset, entry.length);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        afd = null;
                    }
                } else {
                    afd = null;
                }
            }

            // A null afd throws here, and like any setup or prepare failure it lands in the catch,
            // which moves on to the next clip.
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.setPlaybackParams(new PlaybackParams().setSpeed(1.22f));
            player.prepare();
            // The listener is attached before start so it receives this clip's completion.
            player.setOnCompletionListener(new CompletionListener(this, result));
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            logDebug(e.toString());
            playNext(result);
        }
    }

    @Override
    public final ListenableFuture startWork() {
        return AppUtils.executeTask(new WorkerCallback(15, this));
    }

    @Override
    public final void onStopped() {
        System.out.println("Reading worker stopped");
        // prepareMediaPlayer resets the current player, stopping any clip in progress.
        prepareMediaPlayer();
        logDebug("Reading worker stopped");
    }
}
