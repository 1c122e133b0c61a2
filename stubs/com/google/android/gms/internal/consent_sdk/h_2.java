/*
 * Stand-in for a UMP consent SDK internal callback Runnable. Kind 2 reports a successful consent
 * update to the listener it holds.
 */
package com.google.android.gms.internal.consent_sdk;

import com.google.android.ump.ConsentInformation;

public final class h_2 implements Runnable {
    public final int a;
    public final Object b;

    public h_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        if (a == 2 && b instanceof ConsentInformation.OnConsentInfoUpdateSuccessListener) {
            ((ConsentInformation.OnConsentInfoUpdateSuccessListener) b).onConsentInfoUpdateSuccess();
        }
    }
}
