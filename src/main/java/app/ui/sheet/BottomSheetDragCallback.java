package app.ui.sheet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.customview.widget.ViewDragHelper;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetDragCallback extends ViewDragHelper.Callback {
    public final BottomSheetBehavior sheet;

    public BottomSheetDragCallback(BottomSheetBehavior bottomSheetBehavior) {
        sheet = bottomSheetBehavior;
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        BottomSheetBehavior bottomSheetBehavior = sheet;
        // A sheet already being dragged refuses capture before any view checks.
        int state = bottomSheetBehavior.getState();
        if (state == BottomSheetBehavior.STATE_DRAGGING) {
            return false;
        }
        // Only the view this behavior is attached to can be dragged; other views are refused.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof CoordinatorLayout.LayoutParams && ((CoordinatorLayout.LayoutParams) params).getBehavior() == bottomSheetBehavior;
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int left, int dx) {
        // Returning the current left keeps the sheet from moving sideways.
        left = view.getLeft();
        return left;
    }
}
