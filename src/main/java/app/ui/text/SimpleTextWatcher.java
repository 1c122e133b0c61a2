/*
 * No-op TextWatcher base whose subclasses override only afterTextChanged or beforeTextChanged.
 */
package app.ui.text;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class SimpleTextWatcher implements TextWatcher {
    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    /**
     * Declared final, so subclasses cannot react here and must use the other two hooks.
     */
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
