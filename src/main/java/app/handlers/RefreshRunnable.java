/*
 * Runnable for Main's refresh: kind 0 stops the swipe spinner, and any other kind refreshes the
 * data and reschedules itself.
 */
package app.handlers;

import com.tordelix.tzevaadom.Main;

public final class RefreshRunnable implements Runnable {
    public final Main main;
    public final int kind;

    public RefreshRunnable(Main main2, int i) {
        this.kind = i;
        this.main = main2;
    }

    @Override
    public final void run() {
        Main main2 = this.main;
        switch (kind) {
            case 0:
                try {
                    // Any exception, for instance from a swipeRefresh that is not set yet, is
                    // ignored.
                    main2.swipeRefresh.setRefreshing(false);
                } catch (Exception unused) {
                }
                break;
            default:
                main2.refreshData();
                // Reposting this same instance repeats the refresh every 15 seconds; nothing here
                // ends the cycle, which goes on until it is removed from main.handler.
                main2.handler.postDelayed(this, 15000);
                break;
        }
    }
}
