/*
 * Error callback that uses the same kind values as SoundCompletionListener. Kinds 0 and 1 only
 * clear the channel's ducked flag and return false, which under the MediaPlayer contract lets a
 * registered completion listener run next. Other kinds release the main player and clear
 * volumeAdjusted without touching the stream volume, then return true so no completion callback
 * follows.
 */
package app.sound;

import android.media.MediaPlayer;
import android.util.Log;

public final class SoundErrorListener implements MediaPlayer.OnErrorListener {
    public final int kind;

    public SoundErrorListener(int kind) {
        this.kind = kind;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        switch (this.kind) {
            case 0:
                SoundPlayer.channel1Ducked = false;
                return false;
            case 1:
                SoundPlayer.channel2Ducked = false;
                return false;
            default:
                Log.e("SoundPlayer", "MediaPlayer error: what=" + what + ", extra=" + extra);
                SoundPlayer.releasePlayer();
                if (SoundPlayer.volumeAdjusted) {
                    SoundPlayer.volumeAdjusted = false;
                }
                SoundPlayer.currentSound = "";
                return true;
        }
    }
}
