package sheet;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** A touch on the history list closes the mute sheet; the list still gets the touch. */
public final class BottomSheetTouchListener implements View.OnTouchListener {
    public final BottomSheetBehavior behavior;
    public final LinearLayout sheet;

    public BottomSheetTouchListener(BottomSheetBehavior behavior, LinearLayout sheet) {
        this.behavior = behavior;
        this.sheet = sheet;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        return false;
    }
}
