/*
 * Runnable whose behavior depends on kind. Kind 0 is the ten-second stop for the main player, and
 * any other kind opens and immediately closes a trace section.
 */
package app.sound;

import app.trace.TraceConfig;

import android.os.Trace;
import android.util.Log;

public final class TimeoutRunnable implements Runnable {
    public final int kind;

    public TimeoutRunnable(int kind) {
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                Log.d("SoundPlayer", "Stopping sound due to timeout");
                // stopSound halts playback and clears the timeout fields but leaves the player
                // allocated.
                SoundPlayer.stopSound();
                return;
            default:
                // endSection sits in finally, so the section closes even though return comes
                // first.
                try {
                    int tag = TraceConfig.tag;
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    return;
                } finally {
                    int endTag = TraceConfig.tag;
                    Trace.endSection();
                }
        }
    }
}
