/* Stand-in for a UMP consent SDK internal (consent form cache); holds its component. */
package com.google.android.gms.internal.consent_sdk;

public final class c_2 {
    public b_2 a;
}
