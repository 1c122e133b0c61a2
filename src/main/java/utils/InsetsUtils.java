package utils;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Screen helpers of the detail screens: views padded by the system-bar insets, and the status-bar
 * colour.
 */
public final class InsetsUtils {

    /**
     * Pads the view by the system bars on top of its own padding: kind 0 pads the sides and the
     * bottom, any other kind only the sides.
     */
    public static void applyInsets(View view, final int kind) {
        if (view == null) {
            return;
        }
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Insets bars = insets.getSystemWindowInsets();
                v.setPadding(left + bars.left, top, right + bars.right, bottom + (kind == 0 ? bars.bottom : 0));
                return insets;
            }
        });
        ViewCompat.requestApplyInsets(view);
    }

    /** A bottom banner: raised above the navigation bar. */
    public static void applyAdViewInsets(View banner) {
        if (banner == null) {
            return;
        }
        final int bottom = banner.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(banner, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Insets bars = insets.getSystemWindowInsets();
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom + bars.bottom);
                return insets;
            }
        });
        ViewCompat.requestApplyInsets(banner);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
