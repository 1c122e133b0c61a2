/* Stand-in for the Mobile Ads SDK's internal ad size parcel. */
package app.ads.client;

import android.os.Parcel;

import parcel.BaseParcelable;

public class AdSizeParcel extends BaseParcelable {
    public int width;
    public int height;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(width);
        parcel.writeInt(height);
    }
}
