package app.theme;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.core.content.ContextCompat;

/**
 * Colours a screen: the status bar and the window background take the given colour resource.
 */
public final class ThemeUtils {
    public static void applyTheme(Activity activity, int colorRes) {
        int color = ContextCompat.getColor(activity, colorRes);
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        window.setBackgroundDrawable(new ColorDrawable(color));
    }
}
