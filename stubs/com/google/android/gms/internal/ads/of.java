/* Stand-in for a Mobile Ads SDK internal: a rewarded callback type (type only). */
package com.google.android.gms.internal.ads;

public interface of {
}

