/* Stand-in for a Mobile Ads SDK internal: the video options parcel (type only). */
package com.google.android.gms.internal.ads;

public interface af {
}

