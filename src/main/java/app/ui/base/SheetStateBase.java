package app.ui.base;

import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

/**
 * Adds nothing to AbsSavedState; serves only as a common type.
 */
public abstract class SheetStateBase extends AbsSavedState {
    protected SheetStateBase(Parcelable superState) {
        super(superState);
    }
}
