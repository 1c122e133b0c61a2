/* Stand-in for the Mobile Ads SDK's internal flag keys. */
package com.google.android.gms.internal.ads;

public final class ma {
    public static final Object Q7 = "gads:csi:enabled";
}
