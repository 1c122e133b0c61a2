/* Stand-in for the Mobile Ads SDK's internal paid-event listener interface. */
package app.ads.client;

import android.os.IInterface;

public interface AdPaidEventListener extends IInterface {
    boolean isPaidEventEnabled();

    void onPaidEvent(PaidEventInfo paidEvent);
}
