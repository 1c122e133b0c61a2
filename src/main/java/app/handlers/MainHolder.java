package app.handlers;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.tordelix.tzevaadom.Main;

/**
 * Mobile Ads initialisation callback of the main screen: once done, the banner is loaded.
 */
public final class MainHolder implements OnInitializationCompleteListener {
    public final Main main;

    public MainHolder(Main main) {
        this.main = main;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        main.runOnUiThread(new MainTask(main, 5));
    }
}
