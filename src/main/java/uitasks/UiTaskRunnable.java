package uitasks;

import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import app.handlers.RefreshTimerTask;

/** Run on the UI thread when the mute ends: the sheet shows the mute options, the icon "mute". */
public final class UiTaskRunnable implements Runnable {
    public final RefreshTimerTask task;
    public final LinearLayout countdown;
    public final LinearLayout titleBar;
    public final MenuItem menuItem;
    public final int kind;

    public UiTaskRunnable(RefreshTimerTask task, LinearLayout countdown, LinearLayout titleBar, MenuItem menuItem, int kind) {
        this.task = task;
        this.countdown = countdown;
        this.titleBar = titleBar;
        this.menuItem = menuItem;
        this.kind = kind;
    }

    @Override
    public void run() {
        countdown.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
        task.main.updateMuteIcon(menuItem, false);
    }
}
