/*
 * Runs after the consent form closes and starts ads on Main only when the consent information
 * allows ad requests.
 */
package app.handlers;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.tordelix.tzevaadom.Main;

public final class ConsentDialogChecker implements ConsentForm.OnConsentFormDismissedListener {
    public final Main main;
    public final ConsentInformation consentInfo;

    public ConsentDialogChecker(Main main, ConsentInformation consentInfo) {
        this.main = main;
        this.consentInfo = consentInfo;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        // The FormError is ignored, so a dismissal with an error still goes through the same
        // consent check.
        showAdsIfConsented();
    }

    public final void showAdsIfConsented() {
        Main main = this.main;
        // Ads are loaded only when canRequestAds() returns true; otherwise nothing happens.
        if (this.consentInfo.canRequestAds()) {
            main.initializeAds();
        }
    }
}
