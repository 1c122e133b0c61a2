/* Stand-in for a Mobile Ads SDK internal content task; the stand-in fetches nothing. */
package com.google.android.gms.internal.ads;

public final class E8 {
    public void a() {
    }
}
