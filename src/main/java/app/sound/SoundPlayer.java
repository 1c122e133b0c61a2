/*
 * Static state and helpers for one main alarm-stream player, plus flags for two side channels that
 * the kind 0 and 1 listeners update. playSound is the entry point: under lock it raises the alarm
 * volume, lets handleCurrentPlayback reuse, restart, ignore or release the current player, and
 * then prepareSound starts asynchronous preparation. The kind 2 listeners start playback, schedule
 * a ten-second stop for long sounds and clean up on completion or error, sharing player,
 * currentSound, volumeAdjusted and the timeout fields. Mute deadlines are stored in preferences as
 * epoch seconds and formatted for display.
 */
package app.sound;

import app.common.AppHelpers;
import app.listeners.AppUtils;
import prefs.PrefsUtil;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.tordelix.tzevaadom.Main;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class SoundPlayer {
   /**
    * The single main player; releasePlayer sets it back to null, even when release throws.
    */
   public static MediaPlayer player;
   /**
    * Uri string the main player was last prepared with; it is empty when nothing is loaded.
    */
   public static String currentSound = "";
   public static Handler timeoutHandler = null;
   public static TimeoutRunnable timeoutTask = null;
   /**
    * Set when playSound raised the alarm stream to maximum; the completion path lowers the stream
    * only while this is true.
    */
   public static boolean volumeAdjusted = false;
   public static MediaPlayer channel1Player;
   public static String channel1Sound = "";
   public static boolean channel1Active;
   public static boolean channel1Ducked;
   public static MediaPlayer channel2Player;
   public static String channel2Sound = "";
   public static boolean channel2Active;
   public static boolean channel2Ducked;
   /**
    * Serializes stopSound and playSound; releasePlayer and the listener callbacks do not take it.
    */
   public static final Object lock = new Object();

   /**
    * Stops but does not release the main player, so the player stays allocated until the next
    * playSound releases it as idle.
    */
   public static void stopSound() {
      synchronized(lock) {
         try {
            cancelTimeout();
            MediaPlayer current = player;
            if (current != null && current.isPlaying()) {
               player.stop();
               Log.d("SoundPlayer", "Sound stopped");
            }
         } catch (Exception e) {
            Log.e("SoundPlayer", "Error stopping sound: " + e.getMessage());
         }
      }
   }

   /**
    * Called inside lock from playSound paths and directly from the kind 2 listeners.
    */
   public static void releasePlayer() {
      try {
         cancelTimeout();
         MediaPlayer current = player;
         if (current != null) {
            if (current.isPlaying()) {
               player.stop();
            }

            player.release();
            player = null;
            Log.d("SoundPlayer", "MediaPlayer released");
         }
      } catch (Exception e) {
         Log.e("SoundPlayer", "Error releasing MediaPlayer: " + e.getMessage());
         // Nulling on failure makes the next playSound build a new MediaPlayer instead of reusing
         // this one.
         player = null;
      }
   }

   /**
    * The stored value is an absolute deadline in epoch seconds; the default 0 means not muted.
    */
   public static boolean isMuted(Context context) {
      int muteUntil = PrefsUtil.getPreferences(context).getInt("muteAlerts", 0);
      return (int)(System.currentTimeMillis() / 1000L) < muteUntil;
   }

   public static void muteAlerts(Context context, int seconds) {
      // Example: at epoch second 1000 with seconds 600 the stored deadline is 1600, and isMuted
      // turns false from second 1600 on.
      PrefsUtil.putInt((int)(System.currentTimeMillis() / 1000L) + seconds, context, "muteAlerts");
   }

   // Returns true when the request is handled by the player that is already running.
   public static boolean handleCurrentPlayback(String sound) {
      MediaPlayer current = player;
      if (current != null) {
         if (current.isPlaying()) {
            // When the same sound is already playing, it restarts from zero if past the halfway
            // mark and is otherwise ignored; both cases return true.
            if (sound.equals(currentSound)) {
               checkPosition: {
                  try {
                     MediaPlayer playing = player;
                     if (playing == null || !playing.isPlaying()) {
                        break checkPosition;
                     }

                     int position = player.getCurrentPosition();
                     int duration = player.getDuration();
                     // Example: a duration of 20000 ms with position 12000 is past 10000 and
                     // restarts, while position 8000 is ignored, as is any non-positive duration.
                     if (duration <= 0 || position <= duration / 2) {
                        break checkPosition;
                     }
                  } catch (Exception e) {
                     Log.e("SoundPlayer", "Error checking song position: " + e.getMessage());
                     break checkPosition;
                  }

                  Log.d("SoundPlayer", "Restarting same sound from beginning");
                  player.seekTo(0);
                  return true;
               }

               Log.d("SoundPlayer", "Same sound playing, hasn't passed half - ignoring request");
               return true;
            }

            // A different sound replaces the current one, and returning false sends playSound on
            // to build a fresh player.
            Log.d("SoundPlayer", "Stopping current sound to play new one");
            stopSound();
            releasePlayer();
            return false;
         }

         // A player that exists but is not playing, such as one halted by stopSound or the
         // timeout, is released before the new sound starts.
         Log.d("SoundPlayer", "Cleaning up idle MediaPlayer");
         releasePlayer();
      }

      return false;
   }

   /**
    * Expects player to be a new, idle MediaPlayer. It returns before playback begins and leaves
    * the start, the timeout and the cleanup to the kind 2 listeners.
    */
   public static void prepareSound(int volume, Context context, String sound) {
      try {
         player.setDataSource(context, Uri.parse(sound));
         player.setAudioStreamType(AudioManager.STREAM_ALARM);
         // Logarithmic volume curve for a level between 0 and 100
         float level = (float)(1.0D - Math.log(100 - Math.max(0, Math.min(100, volume))) / Math.log(100.0D));
         // Example: volume 0 gives 0, 50 gives about 0.15, and 90 gives 0.5, because 1 -
         // ln(10)/ln(100) is one half.
         player.setVolume(level, level);
         player.setOnPreparedListener(new SoundPreparedListener(2));
         player.setOnCompletionListener(new SoundCompletionListener(context, 2));
         player.setOnErrorListener(new SoundErrorListener(2));
         player.prepareAsync();
         // Set only after prepareAsync is accepted, so a setup failure leaves currentSound empty.
         currentSound = sound;
      } catch (Exception e) {
         Log.e("SoundPlayer", "Error setting up MediaPlayer: " + e.getMessage(), e);
         releasePlayer();
         // After a failure the flag is dropped, but the stream stays at its raised level.
         if (volumeAdjusted) {
            volumeAdjusted = false;
         }

         currentSound = "";
      }

   }

   public static void playSound(int volume, Context context, String sound) {
      synchronized(lock) {
         try {
            Log.d("SoundPlayer", "Playing sound: " + sound);
            try {
               maxVolume(context);
               // Set only if maxVolume returned normally, so the completion path skips lowering
               // the stream when the raise failed.
               volumeAdjusted = true;
            } catch (Exception e) {
               Log.e("SoundPlayer", "Failed to change volume: " + e.getMessage());
            }

            if (!handleCurrentPlayback(sound)) {
               // handleCurrentPlayback releases any existing player before returning false, so
               // this normally creates a new one.
               if (player == null) {
                  player = new MediaPlayer();
                  Log.d("SoundPlayer", "Created new MediaPlayer");
               }

               prepareSound(volume, context, sound);
               return;
            }

            Log.d("SoundPlayer", "Handling existing MediaPlayer, skipping new setup");
         } catch (Exception e) {
            Log.e("SoundPlayer", "Error in playSound: " + e.getMessage(), e);
            releasePlayer();
            if (volumeAdjusted) {
               volumeAdjusted = false;
            }

            currentSound = "";
         }
      }
   }

   /**
    * Clears both fields only when the handler and the task are both set.
    */
   public static void cancelTimeout() {
      Handler handler = timeoutHandler;
      if (handler != null) {
         TimeoutRunnable task = timeoutTask;
         if (task != null) {
            handler.removeCallbacks(task);
            timeoutHandler = null;
            timeoutTask = null;
         }
      }

   }

   /**
    * Sets the alarm stream to its maximum index with flags 0, so no volume UI is requested.
    */
   public static void maxVolume(Context context) {
      AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
      int maxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
      audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxLevel, 0);
   }

   /**
    * Sets the alarm stream one step below its maximum rather than back to the level it had before
    * maxVolume.
    */
   public static void lowerVolume(Context context) {
      AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
      int maxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
      int level = maxLevel + -1;
      audioManager.setStreamVolume(AudioManager.STREAM_ALARM, level, 0);
   }

   /**
    * Returns an empty string when not muted or on any error. Otherwise AppUtils.formatDayTime
    * receives the language, whether the deadline falls today or tomorrow, its HH:mm time and the
    * minutes left.
    */
   public static String formatMuteUntil(Main main) {
      if (!isMuted(main)) {
         return "";
      }

      try {
         String language = AppHelpers.getLanguageCode(main);
         // Reads the deadline from the runtime_state preferences file, while isMuted reads it
         // through PrefsUtil.
         int muteUntil = main.getApplicationContext().getSharedPreferences("runtime_state", 0).getInt("muteAlerts", 0);
         Date until = new Date(muteUntil * 1000L);
         Date now = new Date();
         Calendar untilCalendar = Calendar.getInstance();
         untilCalendar.setTime(until);
         Calendar nowCalendar = Calendar.getInstance();
         nowCalendar.setTime(now);
         // Minutes are rounded up with a floor of 1: 90 seconds left gives ceil(1.5) = 2, and 10
         // seconds gives 1.
         long minutes = Math.max(1L, (long)Math.ceil((until.getTime() - now.getTime()) / 60000.0D));
         String time = new SimpleDateFormat("HH:mm").format(until);
         // Today and tomorrow are decided by comparing year and day-of-year, so a deadline after
         // midnight on the last day of a year still counts as tomorrow.
         boolean today = nowCalendar.get(Calendar.YEAR) == untilCalendar.get(Calendar.YEAR) && nowCalendar.get(Calendar.DAY_OF_YEAR) == untilCalendar.get(Calendar.DAY_OF_YEAR);
         Calendar tomorrow = (Calendar)nowCalendar.clone();
         tomorrow.add(Calendar.DAY_OF_YEAR, 1);
         return AppUtils.formatDayTime(language, today, tomorrow.get(Calendar.YEAR) == untilCalendar.get(Calendar.YEAR) && tomorrow.get(Calendar.DAY_OF_YEAR) == untilCalendar.get(Calendar.DAY_OF_YEAR), time, minutes);
      } catch (Exception e) {
         Log.w("SoundPlayer", "Error formatting mute until date");
         return "";
      }
   }
}
