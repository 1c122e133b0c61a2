/*
 * Binder stub that receives paid-event callbacks. asInterface turns an IBinder into an
 * AdPaidEventListener, preferring an object in the same process and otherwise wrapping the binder
 * in a PaidEventListenerProxy. R3 dispatches incoming transactions by their code.
 */
package app.ads.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.j8;
import com.google.android.gms.internal.ads.k8;

public final class PaidEventListenerStub extends j8 implements AdPaidEventListener {
    public PaidEventListenerStub() {
        super("com.google.android.gms.ads.internal.client.IOnPaidEventListener");
    }

    public static AdPaidEventListener asInterface(IBinder iBinder) {
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IOnPaidEventListener");
        // A local object registered for this descriptor is returned directly, so no proxy is
        // created.
        if (queryLocalInterface instanceof AdPaidEventListener) {
            return (AdPaidEventListener) queryLocalInterface;
        }
        return new PaidEventListenerProxy(iBinder);
    }

    @Override
    public final boolean R3(int i, Parcel parcel, Parcel parcel2) {
        // Codes other than 1 and 2 return false, which marks them as unhandled.
        if (i != 1) {
            if (i != 2) {
                return false;
            }
            parcel2.writeNoException();
            ClassLoader classLoader = k8.a;
            // Code 2 answers with int 1, matching isPaidEventEnabled returning true.
            parcel2.writeInt(1);
        } else {
            // Code 1 reads a PaidEventInfo and passes it to onPaidEvent, which does nothing. k8.f
            // is then called on the incoming parcel before the no-exception reply is written.
            onPaidEvent((PaidEventInfo) k8.b(parcel, PaidEventInfo.CREATOR));
            k8.f(parcel);
            parcel2.writeNoException();
        }
        return true;
    }

    @Override // app.ads.client.AdPaidEventListener
    public final boolean isPaidEventEnabled() {
        return true;
    }

    @Override // app.ads.client.AdPaidEventListener
    public final void onPaidEvent(PaidEventInfo paidEvent) {
    }
}
