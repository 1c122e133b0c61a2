package views;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Sizes a view from its screen's root once the root has been laid out (posted to the root).
 * kind 16: the bottom sheet of InstructionView peeks over half the screen, so the map above stays
 * visible; kind 17: the map of NewsContent takes half the screen's height.
 */
public final class ResizeTask implements Runnable {
    public final View root;
    public final int kind;
    public final View target;

    public ResizeTask(View root, int kind, View target) {
        this.root = root;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int half = root.getHeight() / 2;
        if (half <= 0 || target == null) {
            return;
        }
        try {
            if (kind == 16) {
                BottomSheetBehavior.from(target).setPeekHeight(half);
            } else {
                ViewGroup.LayoutParams params = target.getLayoutParams();
                params.height = half;
                target.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
