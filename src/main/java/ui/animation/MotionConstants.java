/*
 * Shared interpolator instances, built once in a static block. MotionSpec swaps an animator's
 * platform interpolator for one of these.
 */
package ui.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public abstract class MotionConstants {
    /**
     * Replaces any AccelerateInterpolator in MotionSpec.
     */
    public static final FastOutLinearInInterpolator accelerateInterpolator;
    /**
     * Replaces any DecelerateInterpolator in MotionSpec.
     */
    public static final LinearOutSlowInInterpolator decelerateInterpolator;
    public static final LinearInterpolator linearInterpolator;
    /**
     * Used in MotionSpec for AccelerateDecelerateInterpolator and for animators with no
     * interpolator.
     */
    public static final FastOutSlowInInterpolator standardInterpolator;

    static {
        new DecelerateInterpolator();
        linearInterpolator = new LinearInterpolator();
        standardInterpolator = new FastOutSlowInInterpolator();
        accelerateInterpolator = new FastOutLinearInInterpolator();
        decelerateInterpolator = new LinearOutSlowInInterpolator();
    }
}
