package helpers;

import androidx.activity.OnBackPressedCallback;

import com.tordelix.tzevaadom.Tutorial;

/**
 * The tutorial's Back key: one page back. On the first page it does nothing, so Back does not
 * leave the tutorial.
 */
public final class TutorialBackCallback extends OnBackPressedCallback {
    public final Tutorial activity;

    public TutorialBackCallback(Tutorial activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        int current = activity.pager.getCurrentItem();
        if (current > 0) {
            activity.pager.setCurrentItem(current - 1);
        }
    }
}
