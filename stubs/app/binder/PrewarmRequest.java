/* Stand-in for the Play overlay (HSDP) prewarm request parcel: id, uri, extras. */
package app.binder;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class PrewarmRequest implements Parcelable {
    public static final Parcelable.Creator<PrewarmRequest> CREATOR = new Parcelable.Creator<PrewarmRequest>() {
        @Override
        public PrewarmRequest createFromParcel(Parcel source) {
            return new PrewarmRequest(source.readString(), source.readString(), source.readBundle());
        }

        @Override
        public PrewarmRequest[] newArray(int size) {
            return new PrewarmRequest[size];
        }
    };

    public final String id;
    public final String uri;
    public final Bundle extras;

    public PrewarmRequest(String id, String uri, Bundle extras) {
        this.id = id;
        this.uri = uri;
        this.extras = extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uri);
        dest.writeBundle(extras);
    }
}
