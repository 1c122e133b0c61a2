/*
 * Immutable value holding an ad unit id, a request type, a request info object, flags and an
 * enabled switch. It is written out as five numbered parcel fields, and CREATOR comes from
 * ClientParcelCreator(4).
 */
package app.ads.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import parcel.BaseParcelable;
import parcelio.ParcelWriter;

public final class AdRequestParcelable extends BaseParcelable {
    public static final Parcelable.Creator<AdRequestParcelable> CREATOR = new ClientParcelCreator(4);
    public final String adUnitId;
    public final int requestType;
    public final AdRequestInfo requestInfo;
    public final int flags;
    public final boolean enabled;

    public AdRequestParcelable(String str, int i, AdRequestInfo requestInfo, int i2, boolean z) {
        this.adUnitId = str;
        this.requestType = i;
        this.requestInfo = requestInfo;
        this.flags = i2;
        this.enabled = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdRequestParcelable)) {
            return false;
        }
        AdRequestParcelable other = (AdRequestParcelable) obj;
        String str = other.adUnitId;
        // Equality uses only adUnitId, requestType and requestInfo.matches, so flags and enabled
        // are ignored. adUnitId must be non-null, or this line throws.
        return this.adUnitId.equals(str) && this.requestType == other.requestType && this.requestInfo.matches(other.requestInfo);
    }

    @Override
    public final int hashCode() {
        // Hashes the same three fields that equals compares, so two requests differing only in
        // flags or enabled get the same hash.
        return Objects.hash(this.adUnitId, Integer.valueOf(this.requestType), this.requestInfo);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // beginObject returns a value that finishObject needs at the end, and every field write
        // must fall between the two calls.
        int header = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, this.adUnitId);
        // Each int field gets a header call with its field number and 4, followed by the raw int.
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.requestType);
        ParcelWriter.writeParcelable(parcel, 3, this.requestInfo, i);
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.flags);
        ParcelWriter.writeHeader(parcel, 5, 4);
        // The boolean travels as int 1 for true and 0 for false.
        parcel.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.finishObject(parcel, header);
    }
}
