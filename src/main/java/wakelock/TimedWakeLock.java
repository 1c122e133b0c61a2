/*
 * Keeps its own count over a single partial wake lock: each acquire raises the count, each release
 * lowers it, and the system lock is let go only by the last release or by releaseLock.
 */
package wakelock;

import android.content.Context;
import android.os.PowerManager;

/**
 * A counted partial wake lock; DispatchRunnable task 27 force-releases it when its timeout passes.
 */
public final class TimedWakeLock {
    public final Object lock = new Object();
    public final Object tag;
    public int count = 0;
    private final PowerManager.WakeLock wakeLock;

    public TimedWakeLock(Context context, String tag) {
        this.tag = tag;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        // Not reference counted, so one release frees the lock however many acquires came before
        // it; count does the counting instead.
        wakeLock.setReferenceCounted(false);
    }

    public void acquire() {
        synchronized (lock) {
            count++;
            wakeLock.acquire();
        }
    }

    public boolean isHeld() {
        synchronized (lock) {
            return count > 0;
        }
    }

    /** One release; the lock is dropped when the count reaches 0. */
    public void release() {
        synchronized (lock) {
            // With count 2, one release leaves 1 and the lock held; the next release frees it. A
            // count of 0 also goes to releaseLock.
            if (count > 1) {
                count--;
                return;
            }
            releaseLock();
        }
    }

    public void releaseLock() {
        synchronized (lock) {
            count = 0;
            // Checked first, so a lock that is already free is not released again.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
