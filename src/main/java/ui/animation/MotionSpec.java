/*
 * Loads an animator resource into per-property timing and value data. createFromResource inflates
 * the resource, flattens a top-level set into its children and hands them to createFromAnimators.
 * That method keys each ObjectAnimator's values and a MotionTiming by property name. Equality and
 * hashing use the timings only.
 */
package ui.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import androidx.collection.SimpleArrayMap;

public final class MotionSpec {
    private static final String TAG = "MotionSpec";
    public final SimpleArrayMap timings = new SimpleArrayMap(0);
    public final SimpleArrayMap propertyValues = new SimpleArrayMap(0);

    /**
     * Returns null when the resource inflates to nothing or anything throws; the failure is logged
     * with the resource id in hex.
     */
    public static MotionSpec createFromResource(Context context, int resourceId) {
        ArrayList animators;
        try {
            Animator loadedAnimator = AnimatorInflater.loadAnimator(context, resourceId);
            if (loadedAnimator instanceof AnimatorSet) {
                // Only the direct children are taken, so a nested set reaches createFromAnimators
                // as a non-ObjectAnimator. The exception that follows is caught below and the
                // method returns null.
                animators = ((AnimatorSet) loadedAnimator).getChildAnimations();
            } else if (loadedAnimator != null) {
                ArrayList single = new ArrayList();
                single.add(loadedAnimator);
                animators = single;
            } else {
                return null;
            }
            return createFromAnimators(animators);
        } catch (Exception e) {
            Log.w(TAG, "Can't load animation resource ID #0x" + Integer.toHexString(resourceId), e);
            return null;
        }
    }

    /**
     * Throws IllegalArgumentException on the first child that is not an ObjectAnimator. Both maps
     * are keyed by property name, so a later animator for the same property replaces an earlier
     * one.
     */
    public static MotionSpec createFromAnimators(ArrayList list) {
        MotionSpec motionSpec = new MotionSpec();
        int size = list.size();
        for (int index = 0; index < size; index++) {
            Animator animator = (Animator) list.get(index);
            if (!(animator instanceof ObjectAnimator)) {
                throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
            }
            ObjectAnimator objectAnimator = (ObjectAnimator) animator;
            String propertyName = objectAnimator.getPropertyName();
            PropertyValuesHolder[] values = objectAnimator.getValues();
            SimpleArrayMap valuesMap = motionSpec.propertyValues;
            valuesMap.put(propertyName, values);
            String propertyName2 = objectAnimator.getPropertyName();
            long startDelay = objectAnimator.getStartDelay();
            long duration = objectAnimator.getDuration();
            TimeInterpolator interpolator = objectAnimator.getInterpolator();
            // Null and AccelerateDecelerateInterpolator become the standard interpolator.
            // Accelerate and decelerate map to their shared counterparts. Any other interpolator
            // is kept as is.
            if (!(interpolator instanceof AccelerateDecelerateInterpolator) && interpolator != null) {
                if (interpolator instanceof AccelerateInterpolator) {
                    interpolator = MotionConstants.accelerateInterpolator;
                } else if (interpolator instanceof DecelerateInterpolator) {
                    interpolator = MotionConstants.decelerateInterpolator;
                }
            } else {
                interpolator = MotionConstants.standardInterpolator;
            }
            MotionTiming timing = new MotionTiming();
            // These defaults are overwritten below with the animator's own repeat count and mode.
            timing.repeatCount = 0;
            timing.repeatMode = 1;
            timing.startDelay = startDelay;
            timing.duration = duration;
            timing.interpolator = interpolator;
            timing.repeatCount = objectAnimator.getRepeatCount();
            timing.repeatMode = objectAnimator.getRepeatMode();
            motionSpec.timings.put(propertyName2, timing);
        }
        return motionSpec;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MotionSpec)) {
            return false;
        }
        // Only timings are compared, so two specs with different property values but equal timings
        // are equal; hashCode matches this.
        return this.timings.equals(((MotionSpec) obj).timings);
    }

    @Override
    public final int hashCode() {
        return this.timings.hashCode();
    }

    @Override
    public final String toString() {
        return "\n" + MotionSpec.class.getName() + '{' + Integer.toHexString(System.identityHashCode(this)) + " timings: " + this.timings + "}\n";
    }
}
