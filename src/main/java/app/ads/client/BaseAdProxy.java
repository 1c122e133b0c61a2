package app.ads.client;

import android.os.IBinder;
import android.os.IInterface;

import binder.BaseBinderProxy;

/**
 * Binder proxy with no methods of its own. The descriptor and int go straight to BaseBinderProxy.
 */
public final class BaseAdProxy extends BaseBinderProxy implements IInterface {
    public BaseAdProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
