/* Stand-in for a Mobile Ads SDK internal holder of an event listener (d). */
package com.google.android.gms.internal.ads;

public final class Z_2 {
    public Object d;
}
