package window;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

/** Window styling of the main screen. */
public final class WindowStyler {
    /** Keeps the view's content clear of the system bars on the sides and at the bottom. */
    public static void applyInsets(View view) {
        if (view == null) return;
        int left = view.getPaddingLeft();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            v.setPadding(left + insets.getSystemWindowInsetLeft(), v.getPaddingTop(),
                    right + insets.getSystemWindowInsetRight(), bottom + insets.getSystemWindowInsetBottom());
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }

    public static void setBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
