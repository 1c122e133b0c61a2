/*
 * Stand-in for the UMP consent SDK's internal ConsentInformation implementation. a() is
 * canRequestAds() and b(...) is requestConsentInfoUpdate(...), the names the first commit calls.
 * The update succeeds at once (the success listener is posted on the main looper); consent is
 * then required and not given, so ads may never be requested.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;

public final class W0_2 implements ConsentInformation {
    private int consentStatus = ConsentStatus.UNKNOWN;

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            final OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        consentStatus = ConsentStatus.REQUIRED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSuccess.onConsentInfoUpdateSuccess();
            }
        });
    }

    @Override
    public boolean canRequestAds() {
        return false;
    }

    @Override
    public int getConsentStatus() {
        return consentStatus;
    }

    @Override
    public boolean isConsentFormAvailable() {
        return consentStatus == ConsentStatus.REQUIRED;
    }

    @Override
    public void reset() {
        consentStatus = ConsentStatus.UNKNOWN;
    }

    public boolean a() {
        return canRequestAds();
    }

    public void b(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        requestConsentInfoUpdate(activity, params, onSuccess, onFailure);
    }
}
