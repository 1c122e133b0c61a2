/* Stand-in for a Mobile Ads SDK internal: the initialization-complete callback. */
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import java.util.List;

public interface Gc {
    void Z2(List adapterStatuses) throws RemoteException;
}
