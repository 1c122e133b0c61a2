/*
 * Parcelable pair of strings written as fields 1 and 2 inside one object frame. CREATOR comes from
 * ClientParcelCreator(0).
 */
package app.ads.client;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.BaseParcelable;
import parcelio.ParcelWriter;

public final class StringPairParcelable extends BaseParcelable {
    public static final Parcelable.Creator<StringPairParcelable> CREATOR = new ClientParcelCreator(0);
    public final String first;
    public final String second;

    public StringPairParcelable(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = ParcelWriter.beginObject(parcel, 20293);
        // first goes to field 1 and second to field 2; swapping the numbers would swap the values
        // for the reader.
        ParcelWriter.writeString(parcel, 1, this.first);
        ParcelWriter.writeString(parcel, 2, this.second);
        ParcelWriter.finishObject(parcel, header);
    }
}
