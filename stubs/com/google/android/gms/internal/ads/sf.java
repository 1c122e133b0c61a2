/* Stand-in for a Mobile Ads SDK internal: a rewarded-ad load callback (x = failed with a code). */
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface sf {
    void x(int errorCode) throws RemoteException;
}
