/* Stand-in for the Mobile Ads SDK's internal ad listener interface (IAdListener). */
package app.ads.client;

import android.os.RemoteException;

public interface AdListener {
    void onAdFailedToLoad(int errorCode) throws RemoteException;
}
