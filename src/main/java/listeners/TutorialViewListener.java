package listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * Small listeners of the Tutorial screen, picked by kind: 1 pads its view by the status bar
 * (window insets; the pager inside takes the sides and bottom), 25 fades the tutorial pages in
 * and out while they are swiped.
 */
public final class TutorialViewListener implements OnApplyWindowInsetsListener, ViewPager.PageTransformer {
    public final int kind;

    public TutorialViewListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getSystemWindowInsets();
        view.setPadding(view.getPaddingLeft(), bars.top, view.getPaddingRight(), view.getPaddingBottom());
        return insets;
    }

    @Override
    public final void transformPage(@NonNull View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - distance);
        page.setTranslationX(page.getWidth() * -position * 0.5f);
    }
}
