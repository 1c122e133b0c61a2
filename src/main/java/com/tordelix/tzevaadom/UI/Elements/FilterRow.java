package com.tordelix.tzevaadom.UI.Elements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordelix.tzevaadom.R;

/**
 * The main screen's filter row. Its views are the "all" chip (titleView, R.id.chipAll) and the
 * hide-expired chip (actionView, R.id.chipFilter), taken from the row or, when the row does not
 * hold them, from the rest of the screen. update() shows title + subtitle (the chip's text and
 * the count, e.g. "All alerts (12)") in the "all" chip, then runs action. onResponsiveChanged runs
 * when the row's width changes and when the search opens or closes.
 */
public class FilterRow extends LinearLayout {
    public String title = "";
    public String subtitle = "";
    public Runnable action;
    public View actionView;
    public TextView titleView;
    public boolean searching;
    public Runnable onResponsiveChanged;

    public FilterRow(Context context) {
        super(context);
    }

    public FilterRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void findViews() {
        if (titleView == null) {
            titleView = findViewById(R.id.chipAll);
            if (titleView == null) titleView = getRootView().findViewById(R.id.chipAll);
        }
        if (actionView == null) {
            actionView = findViewById(R.id.chipFilter);
            if (actionView == null) actionView = getRootView().findViewById(R.id.chipFilter);
        }
    }

    public void update() {
        findViews();
        if (titleView != null) {
            titleView.setText(title + subtitle);
        }
        if (action != null) {
            post(action);
        }
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
        responsiveChanged();
    }

    public void setOnResponsiveChanged(Runnable runnable) {
        this.onResponsiveChanged = runnable;
        responsiveChanged();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) post(this::responsiveChanged);
    }

    private void responsiveChanged() {
        findViews();
        if (onResponsiveChanged != null && actionView != null) {
            onResponsiveChanged.run();
        }
    }

    /** A tap on the row: the counts and the chip indicator are laid out again. */
    public static void handleClick(FilterRow row) {
        row.update();
    }
}
