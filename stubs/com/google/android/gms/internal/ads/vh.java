/* Stand-in for a Mobile Ads SDK internal launcher: j is the Activity, k the Intent to start. */
package com.google.android.gms.internal.ads;

public final class vh {
    public Object j;
    public Object k;
}
