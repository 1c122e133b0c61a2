/*
 * Passes page changes from the tutorial pager to the activity. The selected index is stored and
 * the buttons are refreshed; scroll progress and scroll state are ignored.
 */
package helpers;

import androidx.viewpager.widget.ViewPager;

import com.tordelix.tzevaadom.Tutorial;

/** Keeps the tutorial's current page and its buttons in step with the pager. */
public final class TutorialPageListener implements ViewPager.OnPageChangeListener {
    public final Tutorial activity;

    public TutorialPageListener(Tutorial activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Set first, so the activity's index is current when updateButtons runs.
        activity.currentPage = position;
        activity.updateButtons(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
