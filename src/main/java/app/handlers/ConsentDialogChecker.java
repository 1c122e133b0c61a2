package app.handlers;

import com.google.android.gms.internal.consent_sdk.W0_2;
import com.tordelix.tzevaadom.Main;

public final class ConsentDialogChecker {
    public final Main main;
    public final W0_2 consentInfo;

    public ConsentDialogChecker(Main main, W0_2 w0_2) {
        this.main = main;
        this.consentInfo = w0_2;
    }

    public final void showAdsIfConsented() {
        Main main = this.main;
        // Ads are loaded only when a() returns true; otherwise nothing happens.
        if (this.consentInfo.a()) {
            main.loadAds();
        }
    }
}
