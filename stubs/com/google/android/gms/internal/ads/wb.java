/* Stand-in for the Mobile Ads SDK's internal native-ad view delegate stub base. */
package com.google.android.gms.internal.ads;

import wrapping.ObjectHandle;
import wrapping.ObjectHandleBinder;

public abstract class wb {
    public abstract void m();

    public abstract ObjectHandle A(String assetName);

    public abstract void J3(ObjectHandle view);

    public abstract void P1(ObjectHandle view);

    public abstract void s1(rb adapter);

    public abstract void J1(ObjectHandle view, String assetName);

    public abstract void Z0(ObjectHandle view);

    public abstract void z3(ObjectHandle view);

    public abstract void I1(ObjectHandleBinder view, int requestType);
}
