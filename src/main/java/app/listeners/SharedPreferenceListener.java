/*
 * Refreshes the city-selection summary on a settings screen when the RefreshSelectionValues key
 * changes. The key is compared ignoring case, and other keys are ignored. Kind 0 hands the refresh
 * to General.updateCitySummaries, while any other kind rebuilds the Secondary screen's summary
 * itself.
 */
package app.listeners;

import android.content.SharedPreferences;

import app.settings.SettingsHost;
import com.tordelix.tzevaadom.Settings.General;
import com.tordelix.tzevaadom.Settings.Secondary;
import app.prefs.AppSettings;
import app.common.AppHelpers;

public final class SharedPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int kind;
    /**
     * Must be a General for kind 0 and a Secondary otherwise, since each branch casts it.
     */
    public final SettingsHost target;

    public SharedPreferenceListener(SettingsHost target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        switch (this.kind) {
            case 0:
                if ("RefreshSelectionValues".equalsIgnoreCase(str)) {
                    ((General) this.target).updateCitySummaries();
                    return;
                }
                return;
            default:
                if ("RefreshSelectionValues".equalsIgnoreCase(str)) {
                    Secondary secondary = (Secondary) this.target;
                    secondary.getClass();
                    // The stored secondary cities are passed with the preference's entries and
                    // entry values to AppHelpers.getSelectedSummary, which builds the text shown
                    // as the summary.
                    String selectedValues = AppSettings.getSecondaryCities(secondary);
                    secondary.citySelectPreference.setSummary(
                            AppHelpers.getSelectedSummary(secondary,
                            selectedValues,
                            secondary.citySelectPreference.getEntries(),
                            secondary.citySelectPreference.getEntryValues()));
                    return;
                }
                return;
        }
    }
}
