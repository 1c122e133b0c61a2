package app.ui.sheet;

import shared.DragCallback;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.Reference;

public final class BottomSheetDragCallback extends DragCallback {
    public final BottomSheetBehavior sheet;

    public BottomSheetDragCallback(BottomSheetBehavior bottomSheetBehavior) {
        sheet = bottomSheetBehavior;
    }

    // Picks the state (3 expanded, 4 collapsed, 5 hidden, 6 half expanded) and top offset to settle at.
    @Override
    public final void onViewReleased(View view, float xVelocity, float yVelocity) {
        // Defaults to 6, so every branch that sets only targetTop settles half expanded.
        int targetState = 6;
        int targetTop;
        BottomSheetBehavior bottomSheetBehavior = sheet;
        // Upward fling: with b set it goes straight to q; otherwise it stops at r unless the top
        // is already at or above r, then p.
        if (yVelocity < 0.0f) {
            if (bottomSheetBehavior.b) {
                targetTop = bottomSheetBehavior.q;
                targetState = 3;
            } else {
                int top = view.getTop();
                targetTop = bottomSheetBehavior.r;
                if (top <= targetTop) {
                    targetTop = bottomSheetBehavior.p;
                    targetState = 3;
                }
            }
        } else if (bottomSheetBehavior.v && bottomSheetBehavior.C(view, yVelocity)) {
            // Reached only when v is set and C accepts the release. A mostly vertical fling faster
            // than 500 hides at once; otherwise the midpoint of x() and F decides, e.g. x()=100,
            // F=1000 gives 550, so top 500 stays open and 600 hides.
            if (!(Math.abs(xVelocity) < Math.abs(yVelocity)) || !(yVelocity > 500.0f)) {
                int top = view.getTop();
                int expandedOffset = bottomSheetBehavior.F;
                if (top <= (bottomSheetBehavior.x() + expandedOffset) / 2) {
                    if (bottomSheetBehavior.b) {
                        targetTop = bottomSheetBehavior.q;
                        targetState = 3;
                    } else if (Math.abs(view.getTop() - bottomSheetBehavior.p) < Math.abs(view.getTop() - bottomSheetBehavior.r)) {
                        targetTop = bottomSheetBehavior.p;
                        targetState = 3;
                    } else {
                        targetTop = bottomSheetBehavior.r;
                    }
                } else {
                    targetTop = bottomSheetBehavior.F;
                    targetState = 5;
                }
            } else {
                targetTop = bottomSheetBehavior.F;
                targetState = 5;
            }
        } else if (yVelocity == 0.0f || Math.abs(xVelocity) > Math.abs(yVelocity)) {
            // Still or mostly sideways release settles at the nearest allowed offset; on a tie the
            // collapsed offset t wins.
            int top = view.getTop();
            if (bottomSheetBehavior.b) {
                if (Math.abs(top - bottomSheetBehavior.q) < Math.abs(top - bottomSheetBehavior.t)) {
                    targetTop = bottomSheetBehavior.q;
                    targetState = 3;
                } else {
                    targetTop = bottomSheetBehavior.t;
                    targetState = 4;
                }
            } else if (top < bottomSheetBehavior.r) {
                if (top < Math.abs(top - bottomSheetBehavior.t)) {
                    targetTop = bottomSheetBehavior.p;
                    targetState = 3;
                } else {
                    targetTop = bottomSheetBehavior.r;
                }
            } else if (Math.abs(top - bottomSheetBehavior.r) < Math.abs(top - bottomSheetBehavior.t)) {
                targetTop = bottomSheetBehavior.r;
            } else {
                targetTop = bottomSheetBehavior.t;
                targetState = 4;
            }
        } else if (bottomSheetBehavior.b) {
            // A downward fling with b set collapses with no half-expanded stop.
            targetTop = bottomSheetBehavior.t;
            targetState = 4;
        } else {
            // Otherwise a downward fling takes r or t, whichever is nearer; ties go to t.
            int top = view.getTop();
            if (Math.abs(top - bottomSheetBehavior.r) < Math.abs(top - bottomSheetBehavior.t)) {
                targetTop = bottomSheetBehavior.r;
            } else {
                targetTop = bottomSheetBehavior.t;
                targetState = 4;
            }
        }
        // Every branch assigns targetTop, so D always receives a matching state and offset.
        bottomSheetBehavior.D(view, targetState, targetTop, true);
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        View view1;
        BottomSheetBehavior bottomSheetBehavior = sheet;
        // State 1 and a set M both refuse capture before any view checks.
        int state = bottomSheetBehavior.y;
        if (state == 1) {
            return false;
        }
        if (bottomSheetBehavior.M) {
            return false;
        }
        // A nested scrolling child that can still scroll up keeps the drag.
        if (state == 3 && bottomSheetBehavior.K == pointerId) {
            // H is held through a Reference, so a null or cleared reference both count as no
            // scrolling child.
            Reference reference = bottomSheetBehavior.H;
            if (reference != null) {
                view1 = (View) reference.get();
            } else {
                view1 = null;
            }
            if (view1 != null && view1.canScrollVertically(-1)) {
                return false;
            }
        }
        // Only the view held in G can be dragged; other views or a cleared reference are refused.
        Reference reference2 = bottomSheetBehavior.G;
        return reference2 != null && reference2.get() == view;
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int left) {
        // Returning the current left keeps the sheet from moving sideways.
        left = view.getLeft();
        return left;
    }

    @Override
    public final int clampViewPositionVertical(View view, int top) {
        int maxOffset;
        BottomSheetBehavior bottomSheetBehavior = sheet;
        // Top is kept between x() and F when v is set, else t; e.g. x()=100, t=800 turns 50 into
        // 100 and 900 into 800.
        int minOffset = bottomSheetBehavior.x();
        if (bottomSheetBehavior.v) {
            maxOffset = bottomSheetBehavior.F;
        } else {
            maxOffset = bottomSheetBehavior.t;
        }
        if (top < minOffset) {
            return minOffset;
        }
        if (top > maxOffset) {
            top = maxOffset;
        }
        return top;
    }

    @Override
    public final int getViewVerticalDragRange() {
        BottomSheetBehavior bottomSheetBehavior = sheet;
        // Uses the same F-or-t choice as the lower clamp bound in clampViewPositionVertical.
        if (bottomSheetBehavior.v) {
            return bottomSheetBehavior.F;
        }
        return bottomSheetBehavior.t;
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        // Only drag state 1 reaches A(1), and only while x is set.
        if (state == 1) {
            BottomSheetBehavior bottomSheetBehavior = sheet;
            if (bottomSheetBehavior.x) {
                bottomSheetBehavior.A(1);
            }
        }
    }

    @Override
    public final void onViewPositionChanged(View view, int left, int top) {
        // Forwards each new top offset to u during the drag.
        sheet.u(top);
    }
}
