/*
 * Runnable that performs one Main action picked by kind. Kind 0 turns the indicator on; kinds 2
 * and 4 and any unlisted value turn it off. Kind 1 queues kind 4 on Main's handler, kind 3 shows
 * the keyboard for the search field, and kind 5 loads the banner ad.
 */
package app.handlers;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.AdRequest;
import com.tordelix.tzevaadom.Main;
import com.tordelix.tzevaadom.R;

public final class MainTask implements Runnable {
    public final int kind;
    public final Main main;

    public MainTask(Main main2, int i) {
        this.kind = i;
        this.main = main2;
    }

    @Override
    public final void run() {
        Main main = this.main;
        switch (kind) {
            case 0:
                main.updateIndicator(true);
                break;
            case 2:
            case 4:
                main.updateIndicator(false);
                break;
            case 1:
                // Kind 1 does not turn the indicator off itself; it queues that work on
                // main.handler so it runs on a later pass, and skips it once Main is stopped.
                if (!main.stopped) {
                    main.handler.post(new MainTask(main, 4));
                    break;
                }
                break;
            case 3:
                InputMethodManager inputMethodManager = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
                // With no input method service the keyboard request is skipped.
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(main.searchInput, InputMethodManager.SHOW_IMPLICIT);
                    break;
                }
                break;
            case 5:
                // R.id.adView must be in the current layout, since loadAd is called on the result.
                main.adView = main.findViewById(R.id.adView);
                main.adView.loadAd(new AdRequest.Builder().build());
                break;
            default:
                main.updateIndicator(false);
                break;
        }
    }
}
