/*
 * A dialog preference offering a single-choice list of vibration options from its own label and
 * value arrays, keeping the chosen value in selectedValue. The value is written both through the
 * preference's own persistence and through PrefsUtil under the same key. getSummary maps the value
 * back to its label, and onPrepareDialogBuilder hands item clicks to a DialogClickListener bound
 * to this preference. Closing the dialog either saves the value or reloads the stored one, then
 * cancels any vibration in progress.
 */
package com.tordelix.tzevaadom.UI.Elements;

import app.listeners.DialogClickListener;

import app.text.TextJoiner;

import prefs.PrefsUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Vibrator;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import java.util.Arrays;


import com.tordelix.tzevaadom.R;

public class VibratePreference extends DialogPreference {
    /**
     * Kept for PrefsUtil access and for looking up the vibrator service.
     */
    public final Context hostContext;
    /**
     * The third styled attribute; used when nothing is stored for the key.
     */
    public final String defaultValue;

    public String selectedValue; // Currently selected
    public final CharSequence[] entryLabels, entryValues;

    public VibratePreference(Context context) {
        this(context, null);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public VibratePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        hostContext = context;

        // Get associated text and value arrays from settings
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VibratePreference, 0, 0);
        entryLabels = a.getTextArray(0); // Label text
        entryValues = a.getTextArray(1); // Label values
        defaultValue = a.getString(2); // Default value
        a.recycle(); // Prevent unwanted reuse
    }

    @Override
    public final Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    public final void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        String key = this.getKey();

        if (restoreValue) {
            // Restore last value
            selectedValue = PrefsUtil.getPrefs(hostContext).getString(key, this.defaultValue);
        } else {
            // Set new value and persist
            selectedValue = (String) defaultValue;
            persistString(selectedValue);
            PrefsUtil.putString(hostContext, key, selectedValue);
        }
    }

    @Override
    public final CharSequence getSummary() {
        String text = null;

        if (selectedValue != null) {
            if (selectedValue.length() == 0) text = hostContext.getString(R.string.pref_vibrate_none);
            if (text == null) {
                // The label is the one at the same index as selectedValue in entryValues; a value
                // that is not among them gets none.
                int index = entryValues == null ? -1 : Arrays.asList(entryValues).indexOf(selectedValue);
                text = entryLabels == null || index < 0 ? null : entryLabels[index].toString();
            }
        }

        CharSequence displaySummary = super.getSummary();

        if (text != null) {
            displaySummary = displaySummary == null ? TextJoiner.concat("(", text, ")") : displaySummary + "\n\n(" + text + ")";
        }

        return displaySummary;
    }

    @Override
    public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // An index of -1, when selectedValue is not among the values, leaves no item preselected.
        int index = Arrays.asList(entryValues).indexOf(selectedValue);
        DialogClickListener diagListener = new DialogClickListener(3, this); // Handles listeners

        builder.setSingleChoiceItems(entryLabels, index, diagListener);

        builder.setPositiveButton(R.string.OK_CAPS, this);
        builder.setNegativeButton(R.string.CANCEL_CAPS, this);
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if(positiveResult && this.callChangeListener(selectedValue)) {
            // Persist result
            persistString(selectedValue);
            PrefsUtil.putString(hostContext, getKey(), selectedValue);
            notifyChanged();
        }

        else {
            //Failed
            onSetInitialValue(true, defaultValue);
        }

        ((Vibrator)hostContext.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
    }
}
