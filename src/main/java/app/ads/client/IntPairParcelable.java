/*
 * Parcelable pair of ints written as field 1 (width) and field 2 (height) between beginObject and
 * finishObject. CREATOR comes from ClientParcelCreator(5).
 */
package app.ads.client;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.BaseParcelable;
import parcelio.ParcelWriter;

public final class IntPairParcelable extends BaseParcelable {
    public static final Parcelable.Creator<IntPairParcelable> CREATOR = new ClientParcelCreator(5);
    public final int width;
    public final int height;

    public IntPairParcelable(int i, int i2) {
        this.width = i;
        this.height = i2;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = ParcelWriter.beginObject(parcel, 20293);
        // Each int gets a header call with its field number and 4 before the value, and the field
        // numbers must match what the reader expects.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.width);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.height);
        ParcelWriter.finishObject(parcel, header);
    }
}
