/*
 * No-op subclass of wb in which every override returns immediately. A returns null instead of an
 * object handle. Use it wherever a wb instance is required but nothing should happen.
 */
package app.ads.client;

import com.google.android.gms.internal.ads.rb;
import com.google.android.gms.internal.ads.wb;

import wrapping.ObjectHandle;
import wrapping.ObjectHandleBinder;

public final class EmptyAdCallback extends wb {
    @Override
    public final void m() {
    }

    @Override
    public final ObjectHandle A(String nativeCustomTemplateAssetName) {
        return null;
    }

    @Override
    public final void J3(ObjectHandle view) {
    }

    @Override
    public final void P1(ObjectHandle view) {
    }

    /**
     * The mediation adapter passed in is neither stored nor used.
     */
    @Override
    public final void s1(rb mediationAdapter) {
    }

    @Override
    public final void J1(ObjectHandle view, String nativeCustomTemplateAssetName) {
    }

    @Override
    public final synchronized void Z0(ObjectHandle view) {
    }

    @Override
    public final void z3(ObjectHandle view) {
    }

    @Override
    public final void I1(ObjectHandleBinder view, int requestType) {
    }
}
