/*
 * Saves and restores a bottom sheet's state, peek height and three flags through a Parcel, after
 * the parent's saved state. The five values travel as ints in a fixed order that the Parcel
 * constructor reads back in the same order, with booleans written as 1 or 0.
 */
package app.ui.sheet;

import parcel.IndexedCreator;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.bottomsheet.BottomSheetBehavior;


public final class SheetSavedState extends androidx.customview.view.AbsSavedState {
    public static final Parcelable.Creator<SheetSavedState> CREATOR = new IndexedCreator(7);
    public final int state;
    public final int peekHeight;
    public final boolean hideable;
    public final boolean fitToContents;
    public final boolean skipCollapsed;

    public SheetSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        state = parcel.readInt();
        peekHeight = parcel.readInt();
        // Any stored value other than 1 reads back as false.
        hideable = parcel.readInt() == 1;
        fitToContents = parcel.readInt() == 1;
        skipCollapsed = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(state);
        parcel.writeInt(peekHeight);
        parcel.writeInt(hideable ? 1 : 0);
        parcel.writeInt(fitToContents ? 1 : 0);
        parcel.writeInt(skipCollapsed ? 1 : 0);
    }

    /**
     * Captures state, peek height, fit-to-contents, hideable and skip-collapsed from the behavior.
     */
    public SheetSavedState(AbsSavedState absSavedState, BottomSheetBehavior bottomSheetBehavior) {
        // Passing the parent state up keeps it in the parcel ahead of this class's five fields.
        super(absSavedState);
        state = bottomSheetBehavior.getState();
        peekHeight = bottomSheetBehavior.getPeekHeight();
        hideable = bottomSheetBehavior.isFitToContents();
        fitToContents = bottomSheetBehavior.isHideable();
        skipCollapsed = bottomSheetBehavior.getSkipCollapsed();
    }
}
