/*
 * Pads a view on the left and right by the system window insets, on top of its own padding; top
 * and bottom padding stay as they are.
 */
package insets;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** Keeps the system messages section clear of the system bars on its left and right. */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;
    /**
     * The value -1 means the base padding is not yet read. It is captured once, on the first call,
     * so each later inset pass replaces the inset part rather than adding to it: base 16 with
     * inset 24 stays 40.
     */
    private int baseLeft = -1;
    private int baseRight;

    public InsetsListener(int kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        if (baseLeft < 0) {
            baseLeft = view.getPaddingLeft();
            baseRight = view.getPaddingRight();
        }
        view.setPadding(baseLeft + insets.getSystemWindowInsetLeft(), view.getPaddingTop(),
                baseRight + insets.getSystemWindowInsetRight(), view.getPaddingBottom());
        return insets;
    }
}
