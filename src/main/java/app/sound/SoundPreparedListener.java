/*
 * Prepared callback that starts playback once asynchronous preparation finishes. Kinds 0 and 1
 * start a channel player and clear its ducked flag if the channel is no longer active. Other kinds
 * start the main player and, for sounds longer than ten seconds, register a TimeoutRunnable in
 * SoundPlayer that stops playback after ten seconds.
 */
package app.sound;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

public final class SoundPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int kind;

    public SoundPreparedListener(int kind) {
        this.kind = kind;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0:
                mediaPlayer.start();
                if (!SoundPlayer.channel1Active) {
                    SoundPlayer.channel1Ducked = false;
                    return;
                }
                return;
            case 1:
                mediaPlayer.start();
                if (!SoundPlayer.channel2Active) {
                    SoundPlayer.channel2Ducked = false;
                    return;
                }
                return;
            default:
                Log.d("SoundPlayer", "MediaPlayer prepared, starting playback");
                mediaPlayer.start();
                try {
                    MediaPlayer current = SoundPlayer.player;
                    // Checks the shared SoundPlayer.player: a 25 s sound is stopped at 10 s, while
                    // an 8 s sound or an unknown duration of -1 plays out.
                    if (current != null && current.getDuration() > 10000) {
                        Log.d("SoundPlayer", "Setting up timeout for long sound");
                        // Cancelling first keeps at most one pending timeout registered in
                        // SoundPlayer.
                        SoundPlayer.cancelTimeout();
                        // new Handler() binds to the Looper of the thread running this callback.
                        Handler handler = new Handler();
                        SoundPlayer.timeoutHandler = handler;
                        TimeoutRunnable task = new TimeoutRunnable(0);
                        SoundPlayer.timeoutTask = task;
                        handler.postDelayed(task, 10000);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Log.e("SoundPlayer", "Error setting up timeout: " + e.getMessage());
                    return;
                }
        }
    }
}
