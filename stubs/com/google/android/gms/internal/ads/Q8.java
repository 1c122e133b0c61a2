/* Stand-in for a Mobile Ads SDK internal: the native-ad options parcel (type only). */
package com.google.android.gms.internal.ads;

public interface Q8 {
}

