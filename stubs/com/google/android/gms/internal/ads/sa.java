/* Stand-in for a Mobile Ads SDK internal: the custom-rendered-ad listener interface (type only). */
package com.google.android.gms.internal.ads;

public interface sa {
}

