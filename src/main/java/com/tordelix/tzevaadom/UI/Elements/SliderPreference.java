package com.tordelix.tzevaadom.UI.Elements;

import app.webview.LocationSettingsHolder;

import widgets.SliderSeekListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.Settings.LocationSettings;


/**
 * Dialog preference holding a float in 0.0-1.0. The seek bar works in 10000 steps over that range.
 */
public class SliderPreference extends DialogPreference {

    public CharSequence[] summaries;
    public float sliderValue;
    public int sliderProgress;

    public LocationSettingsHolder locationHolder;
    public SliderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.setting_slider_pref);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SliderPreference);

        // Obtain slider bar labels
        try { summaries = a.getTextArray(0); }
        catch (Exception ignored) { }

        a.recycle();
    }


    public SliderPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDialogLayoutResource(R.layout.setting_slider_pref);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SliderPreference);

        // Obtain slider bar labels
        try { summaries = a.getTextArray(0); }
        catch (Exception ignored) { }

        a.recycle();
    }

    @Override
    public final Object onGetDefaultValue(TypedArray a, int index) {
        // An XML default that is missing reads as 0.
        return a.getFloat(index, 0f);
    }

    /**
     * Clamps, so 1.3 becomes 1.0 and -0.2 becomes 0. The value is persisted even when unchanged,
     * but listeners are notified only on a change.
     */
    public final void setSliderValue(float value) {
        //Cap value to the range 0.0-1.0
        value = Math.max(0, Math.min(value, 1));

        // Save the value if needed
        if (shouldPersist()) persistFloat(value);

        //Notify the setting change only if it's a new value
        if (value != sliderValue) {
            sliderValue = value;
            notifyChanged();
        }
    }

    @Override
    public final void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the current sliderValue is the fallback for a missing stored float.
        setSliderValue( restoreValue ? getPersistedFloat(sliderValue) : (Float) defaultValue);
    }

    @Override
    public final CharSequence getSummary() {
        // Get array of summaries
        CharSequence[] s = summaries;

        // If an array isn't assigned, get usual summary text
        if (s == null || s.length <= 0) return super.getSummary();

        // Get summary string based on value
        int index = Math.min((int) (sliderValue * s.length), s.length - 1);
        // With 5 summaries, 0.5 picks index 2. At 1.0 the index would be 5, so it is capped to 4.
        return s[index];
    }

    @Override
    public final void setSummary(CharSequence s) {
        super.setSummary(s);
        summaries = null; // Replace possible usage of resource array summary
    }

    @Override
    public final void setSummary(int resId) {
        try {
            // The id is tried as a string array first. Summaries stay set unless that lookup
            // throws.
            summaries = getContext().getResources().getStringArray(resId); // Save summary array
        } catch (Exception e) {
            super.setSummary(resId); // Use as normal summary on failure
        }
    }

    @Override
    public final View onCreateDialogView() {

        // For example, 0.25 becomes progress 2500.
        sliderProgress = (int)(sliderValue * 10000f);

        View v = super.onCreateDialogView();

        final TextView display = v.findViewById(R.id.sliderDisplay);
        final SeekBar seekBar = v.findViewById(R.id.sliderSeekBar);

        // Set and bind seek bar
        seekBar.setMax(10000);
        seekBar.setProgress(sliderProgress);
        seekBar.setOnSeekBarChangeListener(new SliderSeekListener(this, display));

        // Display progress as a percentage
        float progress = sliderProgress / 10000f;
        String label;
        // The radius label needs locationHolder. Without it the dialog shows "?".
        if (locationHolder == null) {
            label = "?";
        } else {
            label = ((LocationSettings) locationHolder.settings).buildRadiusSummary(progress);
        }

        display.setText(label);

        // Set Dialog display text
        this.setDialogMessage(label);
        return v;
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {

        // Persist progress as a percentage
        float progress = sliderProgress / 10000f;
        // Progress is converted back, so 2500 becomes 0.25. The change listener can veto the save.
        if(positiveResult && callChangeListener(progress))
            setSliderValue(progress);

        // Call super
        super.onDialogClosed(positiveResult);
    }
}
