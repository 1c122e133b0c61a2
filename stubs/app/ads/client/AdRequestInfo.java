/* Stand-in for the Mobile Ads SDK's internal ad request parcel. */
package app.ads.client;

import android.os.Bundle;
import android.os.Parcel;

import java.util.Objects;

import parcel.BaseParcelable;

public class AdRequestInfo extends BaseParcelable {
    public Bundle extras;
    public StringPairParcelable stringPair;
    public String extraString;

    public boolean matches(AdRequestInfo other) {
        return other != null && Objects.equals(extraString, other.extraString);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBundle(extras);
        parcel.writeString(extraString);
    }
}
