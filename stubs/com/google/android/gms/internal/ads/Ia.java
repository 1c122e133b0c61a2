/* Stand-in for a Mobile Ads SDK internal flag holder; every flag of the stand-in reads false. */
package com.google.android.gms.internal.ads;

public final class Ia {
    public static final Ia b = new Ia();

    public Object v() {
        return Boolean.FALSE;
    }
}
