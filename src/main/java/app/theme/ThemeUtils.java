package app.theme;

import android.app.Activity;
import android.view.Window;

import androidx.core.content.ContextCompat;

/**
 * Colours a screen's status bar with the given colour resource; the theme's window background stays,
 * so the theme's text colours stay readable.
 */
public final class ThemeUtils {
    public static void applyTheme(Activity activity, int colorRes) {
        int color = ContextCompat.getColor(activity, colorRes);
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
    }
}
