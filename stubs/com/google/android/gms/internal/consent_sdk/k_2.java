/* Stand-in for a UMP consent SDK internal (the consent form being loaded). */
package com.google.android.gms.internal.consent_sdk;

public final class k_2 {
    public boolean m;
}
