/*
 * TimerTask that, when the Timer fires, hands the two layouts and the menu item to a
 * UiTaskRunnable of kind 3 and runs it on Main's UI thread.
 */
package app.handlers;

import android.view.MenuItem;
import android.widget.LinearLayout;

import com.tordelix.tzevaadom.Main;

import java.util.TimerTask;

import uitasks.UiTaskRunnable;

public final class RefreshTimerTask extends TimerTask {
    public final Main main;
    public final LinearLayout contentLayout;
    public final LinearLayout altLayout;
    public final MenuItem menuItem;

    public RefreshTimerTask(Main main2, LinearLayout linearLayout, LinearLayout linearLayout2, MenuItem menuItem2) {
        super();
        this.main = main2;
        this.contentLayout = linearLayout;
        this.altLayout = linearLayout2;
        this.menuItem = menuItem2;
    }

    @Override
    public final void run() {
        MenuItem menuItem = this.menuItem;
        UiTaskRunnable uiTaskRunnable = new UiTaskRunnable(this, this.contentLayout, this.altLayout, menuItem, 3);
        // run() executes on the Timer's own thread, and Android views may only be touched on the
        // UI thread, hence the hand-off through runOnUiThread.
        main.runOnUiThread(uiTaskRunnable);
    }
}
