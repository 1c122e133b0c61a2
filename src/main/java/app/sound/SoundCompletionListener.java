/*
 * Completion callback for MediaPlayer instances, and its behavior depends on kind. Kinds 0 and 1
 * belong to two side channels: they clear that channel's ducked flag while the channel is active,
 * then set the alarm stream one step below its maximum. Any other kind, which is the 2 passed by
 * SoundPlayer.prepareSound, tears down the main player. It lowers the alarm stream only when
 * SoundPlayer.volumeAdjusted shows that playSound raised it, and then clears the current sound.
 */
package app.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Context context;
    public final int kind;

    public SoundCompletionListener(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0:
                // The ducked flag is cleared only while the channel is still marked active; an
                // inactive channel keeps whatever value it had.
                if (SoundPlayer.channel1Active) {
                    SoundPlayer.channel1Ducked = false;
                }
                try {
                    // Alarm volume goes to the maximum minus one, e.g. 6 when the stream maximum
                    // is 7; a failure only prints a stack trace.
                    SoundPlayer.lowerVolume(this.context);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                if (SoundPlayer.channel2Active) {
                    SoundPlayer.channel2Ducked = false;
                }
                try {
                    SoundPlayer.lowerVolume(this.context);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                Log.d("SoundPlayer", "Sound playback completed");
                Context context = this.context;
                // Cancelling first removes any pending ten-second stop scheduled by
                // SoundPreparedListener before the player is released.
                SoundPlayer.cancelTimeout();
                SoundPlayer.releasePlayer();
                if (SoundPlayer.volumeAdjusted) {
                    try {
                        SoundPlayer.lowerVolume(context);
                        // The flag is cleared only after the volume call succeeds, so a failure
                        // leaves it set.
                        SoundPlayer.volumeAdjusted = false;
                        Log.d("SoundPlayer", "Volume restored");
                    } catch (Exception e) {
                        Log.e("SoundPlayer", "Error restoring volume: " + e.getMessage());
                    }
                }
                // With currentSound empty, no later request can match it as the sound already
                // playing.
                SoundPlayer.currentSound = "";
                return;
        }
    }
}
