/* Stand-in for the Play services safe-parcelable base used by the Mobile Ads SDK's parcels. */
package parcel;

import android.os.Parcelable;

public abstract class BaseParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
