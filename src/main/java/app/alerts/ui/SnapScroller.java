/*
 * Smooth scroller for RecyclerView whose behaviour depends on mode: mode 0 aligns the target row
 * with the top edge, and mode 1 scrolls more slowly.
 */
package app.alerts.ui;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class SnapScroller extends LinearSmoothScroller {
    // 0 snaps to the start, 1 scrolls at a fixed slower speed
    public final int mode;

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        switch (this.mode) {
            case 1:
                // Milliseconds per pixel: at 400 dpi this gives 0.25, so 1000 px takes 250 ms,
                // four times slower than the library default of 25 ms per inch.
                return 100.0f / displayMetrics.densityDpi;
            default:
                return super.calculateSpeedPerPixel(displayMetrics);
        }
    }

    @Override
    protected final int getVerticalSnapPreference() {
        switch (this.mode) {
            case 0:
                return SNAP_TO_START;
            default:
                return super.getVerticalSnapPreference();
        }
    }

    public SnapScroller(Context context, int i) {
        super(context);
        this.mode = i;
    }
}
