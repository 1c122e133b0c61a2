/*
 * Runs the first-start walkthrough in a ViewPager. It has an intro page, a notifications page if
 * that permission is missing and a location page if that is missing, after a blank page placed at
 * the front. updateButtons sets Back, the tabs and the Next or Done button for a page index. It
 * keeps Next disabled on a permission page until that page is marked granted, which onResume does
 * for notifications and onRequestPermissionsResult for the page on screen. The pages list is
 * shared with the adapter, and pageCount, taken before the blank page is added, equals the last
 * page's index.
 */
package com.tordelix.tzevaadom;

import listeners.TutorialViewListener;

import utils.InsetsUtils;

import androidx.core.view.ViewCompat;

import app.locale.AppLocale;

import android.media.AudioManager;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tordelix.tzevaadom.SSE.Monitor;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import helpers.TutorialAdapter;
import helpers.TutorialBackCallback;
import helpers.TutorialClickListener;
import helpers.TutorialPage;
import helpers.TutorialPageListener;

public class Tutorial extends AppCompatActivity {

    public ViewPager pager;
    public TabLayout tabLayout;
    public Button nextButton;
    public Button backButton;
    /**
     * The same list object as the adapter's pages, including the blank page at index 0.
     */
    public ArrayList<TutorialPage> pages;
    public int currentPage = 0;
    /**
     * Index of the last page, not the number of pages; see onCreate.
     */
    public int pageCount = 0;

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        AppLocale.applyLocale(this);
        setContentView(R.layout.tutorial);

        this.pager = findViewById(R.id.pager);
        this.tabLayout = findViewById(R.id.tabLayout);
        this.nextButton = findViewById(R.id.nextButton);
        this.backButton = findViewById(R.id.backButton);

        View swipeContainer = this.findViewById(R.id.swipe_container);
        ViewCompat.setOnApplyWindowInsetsListener(swipeContainer, new TutorialViewListener(1));
        ViewCompat.requestApplyInsets(swipeContainer);

        InsetsUtils.applyInsets(this.pager, 0);

        // Fade in the tutorial content
        View childDecorView = this.findViewById(R.id.contentContainer);
        // Fades the content in from transparent over 220 ms, slowing toward the end.
        childDecorView.setAlpha(0);
        childDecorView.animate()
                .alpha(1)
                .setDuration(220)
                .setInterpolator(new DecelerateInterpolator())
                .start();


        ArrayList<TutorialPage> pages = new ArrayList<>();
        pages.add(new TutorialPage("", getText(R.string.title_tutorial), false));

        // Permission pages are added only for what is still missing, so with both granted the
        // intro follows the blank page alone.
        boolean granted = Monitor.hasNotificationPermission(this);
        if (!granted) {
            pages.add(new TutorialPage(getString(R.string.notifications), getString(R.string.notificationsDescription), true));
        }

        if (Monitor.getMissingLocationPermission(this) != null) {
            pages.add(new TutorialPage(getString(R.string.location_info_title), getString(R.string.location_info), true));
        }

        // Counted before the blank page is inserted, so it equals the last index. With both
        // permissions missing there are 3 pages and pageCount is 3; after the insert they sit at 0
        // to 3, and page 3 is the last.
        pageCount = pages.size();
        TutorialAdapter adapter = new TutorialAdapter();
        adapter.activity = this;
        adapter.pages = pages;
        // The adapter holds this same list, so it sees this insert too.
        pages.add(0, new TutorialPage());

        this.pager.setAdapter(adapter);
        this.pages = pages;
        this.pager.setPageTransformer(false, new TutorialViewListener(25));
        this.tabLayout.setupWithViewPager(this.pager);

        // currentPage is still 0 here, so Back starts hidden.
        updateButtons(currentPage);

        backButton.setOnClickListener(new TutorialClickListener(this, 0));
        TutorialPageListener pageListener = new TutorialPageListener(this);
        this.pager.addOnPageChangeListener(pageListener);

        getOnBackPressedDispatcher().addCallback(this, new TutorialBackCallback(this));
        setVolumeControlStream(AudioManager.STREAM_ALARM);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Returns early if onCreate did not get as far as setting these.
        if (this.pages == null || this.pager == null) {
            return;
        }


        int idx = this.pager.getCurrentItem();
        TutorialPage page = this.pages.get(idx);

        if (!page.needsPermission) {
            return;
        }

        // Only the notifications page is rechecked on resume, found by matching its title; a
        // location page changes only through onRequestPermissionsResult.
        String title = getString(R.string.notifications);
        if (page.title.equals(title)) {
            boolean granted = Monitor.hasNotificationPermission(this);
            if (granted) {
                page.granted = true;
                if (page.view != null) {
                    page.view.setVisibility(View.GONE);
                }

                updateButtons(idx);
            }
        }
    }

    /**
     * The answer to a permission page's request (notifications on API 33+, location): once
     * granted, the page's button is hidden and Next enabled.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.pages == null || this.pager == null) {
            return;
        }
        int idx = this.pager.getCurrentItem();
        TutorialPage page = this.pages.get(idx);
        // At least one result must be returned and all must be granted, so an empty array counts
        // as denied. Example: {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // The answer is applied to the page now on screen, whatever the requestCode.
        if (page.needsPermission && granted) {
            page.granted = true;
            if (page.view != null) {
                page.view.setVisibility(View.GONE);
            }
            updateButtons(idx);
        }
    }

    public final void updateButtons(int idx) {
        // idx must be a valid index into pages; Back shows on every page but the first.
        this.backButton.setVisibility(idx == 0 ? View.GONE : View.VISIBLE);
        // Only on the page whose index equals pageCount are the tabs hidden and Next turned into
        // Done, with a different click listener.
        boolean isLast = idx == this.pageCount;
        this.tabLayout.setVisibility(!isLast ? View.VISIBLE : View.GONE);
        this.nextButton.setText(getString(isLast ? R.string.done : R.string.next));
        if (isLast) {
            this.nextButton.setOnClickListener(new TutorialClickListener(this, 1));
        } else {
            this.nextButton.setOnClickListener(new TutorialClickListener(this, 2));
        }
        TutorialPage page = this.pages.get(idx);
        // Next is disabled only on a permission page not yet granted.
        this.nextButton.setEnabled(!page.needsPermission || page.granted);
    }

    public static final int DEFAULT_VALUE = 0;

}
