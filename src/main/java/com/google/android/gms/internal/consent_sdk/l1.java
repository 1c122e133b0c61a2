/*
 * A message type with three int fields whose one default instance is built when the class loads
 * and registered with o2_2 under l1.class.
 */
package com.google.android.gms.internal.consent_sdk;

public final class l1 extends o2_2 {
    private static final l1 zzb;
    private int zzd;
    private int zze;
    private int zzf;

    static {
        l1 defaultInstance = new l1();
        zzb = defaultInstance;
        o2_2.l(l1.class, defaultInstance);
    }

    // Returns the initialization flag, message info, a new instance, a builder or the default instance
    @Override
    public final Object f(int i) {
        // The selector is shifted down by one, so i=1 yields the byte flag 1, i=3 the field table,
        // i=4 a new l1, i=5 a builder over zzb and i=6 zzb itself; i=2 and any other value reach
        // throw null.
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 != 2) {
            if (i2 != 3) {
                if (i2 != 4) {
                    if (i2 == 5) {
                        return zzb;
                    }
                    throw null;
                }
                return new H0_2(zzb);
            }
            return new l1();
        }
        return new I2_2(zzb, "", new Object[]{"", "", S_2.z, "", S_2.y});
    }
}
