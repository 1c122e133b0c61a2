/*
 * Parcelable wrapper around one string, written as field 15 inside an object frame. CREATOR comes
 * from ClientParcelCreator(6).
 */
package app.ads.client;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.BaseParcelable;
import parcelio.ParcelWriter;

public final class StringParcelable extends BaseParcelable {
    public static final Parcelable.Creator<StringParcelable> CREATOR = new ClientParcelCreator(6);
    public final String text;

    public StringParcelable(String str) {
        this.text = str;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = ParcelWriter.beginObject(parcel, 20293);
        // The field number is 15, not 1, so readers must look for that id.
        ParcelWriter.writeString(parcel, 15, this.text);
        ParcelWriter.finishObject(parcel, header);
    }
}
