/* Stand-in for the Mobile Ads SDK's internal paid-event value parcel. */
package app.ads.client;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.BaseParcelable;

public class PaidEventInfo extends BaseParcelable {
    public static final Parcelable.Creator<PaidEventInfo> CREATOR = new ClientParcelCreator(7);

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
