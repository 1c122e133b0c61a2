/*
 * Binder proxy that declares nothing itself; the caller picks the descriptor and the third
 * constructor value.
 */
package app.ads.client;

import android.os.IBinder;

import binder.BaseBinderProxy;

public final class AdSessionProxy extends BaseBinderProxy {
    public AdSessionProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
