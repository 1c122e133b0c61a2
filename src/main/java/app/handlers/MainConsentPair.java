package app.handlers;

import com.google.android.gms.internal.consent_sdk.W0_2;
import com.tordelix.tzevaadom.Main;

/**
 * Pairs the Main activity with a W0_2 instance; no behavior here.
 */
public final class MainConsentPair {
    public final Main main;
    public final W0_2 consentInfo;

    public MainConsentPair(Main main, W0_2 w0_2) {
        this.main = main;
        this.consentInfo = w0_2;
    }
}
