/*
 * Plain timing values for one animated property, with value equality over all five fields.
 */
package ui.animation;

import android.animation.TimeInterpolator;

/** One property's timing in a MotionSpec: delay, duration, interpolator and repetition. */
public final class MotionTiming {
    public long startDelay;
    public long duration;
    public TimeInterpolator interpolator;
    public int repeatCount;
    public int repeatMode;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MotionTiming)) return false;
        MotionTiming other = (MotionTiming) obj;
        // Interpolators count as equal when they share a class, so two of one type with different
        // settings still match.
        return startDelay == other.startDelay && duration == other.duration && repeatCount == other.repeatCount
                && repeatMode == other.repeatMode && interpolator.getClass().equals(other.interpolator.getClass());
    }

    @Override
    public int hashCode() {
        // The interpolator is left out of the hash, so equal timings still hash alike.
        return ((int) (startDelay ^ (startDelay >>> 32)) * 31 + (int) (duration ^ (duration >>> 32))) * 31 + repeatCount * 31 + repeatMode;
    }
}
