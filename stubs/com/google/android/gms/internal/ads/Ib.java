/* Stand-in for a Mobile Ads SDK internal: a rewarded-ad listener interface (type only). */
package com.google.android.gms.internal.ads;

public interface Ib {
}

