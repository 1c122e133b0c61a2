/* Stand-in for a Mobile Ads SDK internal: a debug-settings type (type only). */
package com.google.android.gms.internal.ads;

public interface mb {
}

