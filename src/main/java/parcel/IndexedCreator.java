/*
 * Rebuilds SheetSavedState objects from a parcel and makes arrays of them for the parcel
 * framework.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.sheet.SheetSavedState;

/** Parcel creator of the saved states; kind 7 is SheetSavedState. */
@SuppressWarnings("rawtypes")
public final class IndexedCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public IndexedCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader loader) {
        return new SheetSavedState(parcel, loader);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // Used when the framework gives no class loader; the state is then read with a null
        // loader.
        return new SheetSavedState(parcel, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new SheetSavedState[size];
    }
}
