/*
 * Stand-in for the Mobile Ads SDK's merged parcel creators. The stand-in never receives these
 * parcels from another process, so it reads none.
 */
package app.ads.client;

import android.os.Parcel;
import android.os.Parcelable;

public final class ClientParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ClientParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return null;
    }

    @Override
    public Object[] newArray(int size) {
        return new Object[size];
    }
}
