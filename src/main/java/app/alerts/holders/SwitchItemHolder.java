package app.alerts.holders;

import android.widget.CompoundButton;

/**
 * Holds the switch of a row whose click flips it.
 */
public final class SwitchItemHolder {
    public CompoundButton toggle;
}
