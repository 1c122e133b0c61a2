/*
 * Sets the same left and right padding on the empty-state text, adding paddingEnd to paddingStart
 * only while the filter row's action view is visible; top and bottom padding stay as they are.
 */
package app.handlers;

import android.view.View;
import android.widget.TextView;

import com.tordelix.tzevaadom.Main;

public final class PaddingUpdater implements Runnable {
    public final Main main;
    public final int paddingStart;
    public final int paddingEnd;

    public PaddingUpdater(Main main, int i, int i2) {
        this.main = main;
        this.paddingStart = i;
        this.paddingEnd = i2;
    }

    @Override
    public final void run() {
        int b;
        Main main = this.main;
        if (main.filterRow.actionView.getVisibility() == View.VISIBLE) {
            b = this.paddingEnd;
        } else {
            b = 0;
        }
        // For example, paddingStart 16 and paddingEnd 48 give 64 on each side while the action
        // view is visible, and 16 otherwise.
        int i = this.paddingStart + b;
        TextView textView = main.emptyText;
        textView.setPadding(i, textView.getPaddingTop(), i, main.emptyText.getPaddingBottom());
    }
}
