package ui.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public abstract class MotionConstants {
    /**
     * MotionSpec uses these in place of platform interpolators. Standard covers
     * accelerate-decelerate or no interpolator.
     */
    public static final b0.a_2 accelerateInterpolator;
    public static final b0.a_2 decelerateInterpolator;
    public static final LinearInterpolator linearInterpolator;
    public static final b0.a_2 standardInterpolator;

    static {
        new DecelerateInterpolator();
        linearInterpolator = new LinearInterpolator();
        standardInterpolator = new b0.a_2();
        accelerateInterpolator = new b0.a_2(b0.a_2.c);
        decelerateInterpolator = new b0.a_2(b0.a_2.e);
    }
}
