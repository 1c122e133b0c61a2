/*
 * Handles each progress change, whether from the user or from code. It writes the progress into
 * the preference and turns it into the radius text. Touch start and stop do nothing.
 */
package widgets;

import android.widget.SeekBar;
import android.widget.TextView;

import com.tordelix.tzevaadom.Settings.LocationSettings;
import com.tordelix.tzevaadom.UI.Elements.SliderPreference;

/**
 * Keeps the slider dialog's progress in the preference and shows the radius text for it.
 */
public final class SliderSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SliderPreference preference;
    public final TextView display;

    public SliderSeekListener(SliderPreference preference, TextView display) {
        this.preference = preference;
        this.display = display;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        preference.sliderProgress = progress;
        // Progress is divided by 10000 for the summary, so 25000 becomes 2.5. With no location
        // holder the text is "?".
        display.setText(preference.locationHolder == null ? "?"
                : ((LocationSettings) preference.locationHolder.settings).buildRadiusSummary(progress / 10000f));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
