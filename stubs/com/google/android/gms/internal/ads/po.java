/*
 * Stand-in for the Mobile Ads SDK's internal event pinger: a holds the common parameters, b()
 * takes the parameters of one ping. The stand-in sends nothing and keeps the last ping.
 */
package com.google.android.gms.internal.ads;

import java.util.HashMap;
import java.util.Map;

public final class po {
    public final Map<String, String> a = new HashMap<>();
    public Map<String, String> lastPing;

    public void b(Map<String, String> params) {
        lastPing = params;
    }
}
