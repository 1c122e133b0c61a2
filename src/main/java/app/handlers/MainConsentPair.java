package app.handlers;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.tordelix.tzevaadom.Main;

/**
 * Answer to the consent information update: on success the consent form is shown if one is
 * required, and ads start once it is dismissed; a failure is logged.
 */
public final class MainConsentPair implements ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final Main main;
    public final ConsentInformation consentInfo;

    public MainConsentPair(Main main, ConsentInformation consentInfo) {
        this.main = main;
        this.consentInfo = consentInfo;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(main, new ConsentDialogChecker(main, consentInfo));
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        Log.w("Consent", formError == null ? "consent update failed" : formError.getMessage());
    }
}
