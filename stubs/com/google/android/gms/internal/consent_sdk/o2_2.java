/*
 * Stand-in for the protobuf-lite message base shipped inside the UMP consent SDK: l() registers
 * a default instance, f(int) is the generated per-message method.
 */
package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.ConcurrentHashMap;

public abstract class o2_2 {
    private static final ConcurrentHashMap<Class, o2_2> defaults = new ConcurrentHashMap<>();

    public static void l(Class cls, o2_2 defaultInstance) {
        defaults.put(cls, defaultInstance);
    }

    public abstract Object f(int i);
}
