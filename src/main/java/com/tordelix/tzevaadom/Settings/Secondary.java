/*
 * Hosts the secondary-cities settings screen. onCreate loads its layout, resets a checked
 * city-list switch to whether city data exists unless a download is running, fills the searchable
 * multi-select with city names and values, and sets its summary from the saved selection. Change
 * and click listeners are bound to the switches and the help entry. A shared-preference listener
 * on the "runtime_state" file is registered in onResume and removed in onPause, so it only
 * receives changes while the screen is in the foreground.
 */
package com.tordelix.tzevaadom.Settings;

import app.listeners.ModeChangeListener;
import app.listeners.PreferenceClickListener;
import app.listeners.SecondaryPreferenceListener;
import app.listeners.SharedPreferenceListener;

import app.theme.ThemeUtils;

import app.settings.SettingsHost;

import app.common.AppHelpers;

import app.prefs.AppSettings;

import app.locale.AppLocale;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.view.MenuItem;
import android.widget.ListView;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.Services.DownloadObbWorker;
import com.tordelix.tzevaadom.UI.Elements.RingtonePreference;
import com.tordelix.tzevaadom.UI.Elements.SearchableMultiSelectPreference;

@SuppressWarnings("deprecation")
public class Secondary extends SettingsHost {
    public static final int defaultMode = 0;
    public int pendingRequests = 0;
    public SwitchPreference enableSwitch, serviceSwitch;
    public RingtonePreference ringtonePreference;
    public Preference actionPreference;
    public SearchableMultiSelectPreference citySelectPreference;
    /**
     * Final and created with the instance, so onResume and onPause register and unregister the
     * very same object. SharedPreferences holds its listeners weakly, so this field also keeps the
     * listener alive.
     */
    public final SharedPreferenceListener preferenceListener = new SharedPreferenceListener(this, 1);
    
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLocale.applyLocale(this); // Apply locale to view
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // Initialize
        AppLocale.applyLocale(this); // Apply locale to view
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Set up the action bar's home button
        addPreferencesFromResource(R.xml.secondary_pref); // Load preferences
        ThemeUtils.applyTheme(this, R.color.color_settings);
        enableSwitch = (SwitchPreference) findPreference(getString(R.string.setting_secondary_cb));
        serviceSwitch = (SwitchPreference) findPreference(getString(R.string.setting_secondary_city_cb));
        actionPreference = findPreference(getString(R.string.ui_open_help));
        citySelectPreference = (SearchableMultiSelectPreference) findPreference(getString(R.string.setting_secondary_cities));
        ringtonePreference = (RingtonePreference) findPreference(getString(R.string.setting_selected_ringtone));

        // Fetch service state from monitor service
        if(serviceSwitch.isChecked()) {
            if(!DownloadObbWorker.downloadInProgress) {
                boolean cityDataExists = DownloadObbWorker.hasCitiesData(this); // Check if city data exists
                serviceSwitch.setChecked(cityDataExists);
            }
        }

        // Entries and values must be set before the summary line, which reads them back to turn
        // the saved selection into displayed names.
        citySelectPreference.setEntries(AppHelpers.getCityNames(this));
        citySelectPreference.setEntryValues(AppHelpers.getCityValues(this));
        String citySelectString = AppSettings.getSecondaryCities(this); // Grab matching config
        citySelectPreference.setSummary(AppHelpers.getSelectedSummary(this, citySelectString, citySelectPreference.getEntries(), citySelectPreference.getEntryValues())); // Update the summary to reflect the selection

        // Set or create listeners
        enableSwitch.setOnPreferenceChangeListener(new SecondaryPreferenceListener(this, 0)); // Bind listener to switch
        // Both switches share SecondaryPreferenceListener and differ only by id: 0 for the enable
        // switch and 1 for the city-list switch.
        serviceSwitch.setOnPreferenceChangeListener(new SecondaryPreferenceListener(this, 1)); // Bind listener to switch
        actionPreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 3)); // Set preference click listener

        // Create change mode listener for preference
        try {
            // Lookup and binding are wrapped, so a missing mode preference in the layout leaves
            // the rest of the screen working without that listener.
            Preference messagePreference = findPreference(getString(R.string.setting_secondary_mode)); // Bind view change listener
            messagePreference.setOnPreferenceChangeListener(new ModeChangeListener(this, 4)); // Bind listener
        } catch (Exception ignored) { }

        // Padding no longer clips scrolled items and the list respects system window insets; any
        // failure here is ignored.
        try {
            ListView listView = getListView(); // List view
            listView.setClipToPadding(false); // Clip false
            listView.setFitsSystemWindows(true); // Fit
        } catch (Exception ignored) { } // Unable to manipulate view
        setVolumeControlStream(AudioManager.STREAM_ALARM); // Setup stream to alarm
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 with RESULT_OK and non-null data is a ringtone pick; its Uri is handed
        // to the ringtone preference, and any exception from that is swallowed.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (data != null) {
                // A ringtone was selected
                try {
                    Uri uri = data.getData();
                    ringtonePreference.setRingtone(uri);
                } catch (Exception ignored) {}
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's up/home button
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause(){
        super.onPause();
        SharedPreferenceListener listener = preferenceListener; // Listener
        // Uses the application context to reach the same "runtime_state" file as onResume; pairing
        // with that registration means changes are not delivered while the screen is paused.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("runtime_state", MODE_PRIVATE); // Prefs
        prefs.unregisterOnSharedPreferenceChangeListener(listener); // Remove listener
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLocale.applyLocale(this); // Apply locale to view
        SharedPreferenceListener listener = preferenceListener; // Listener
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("runtime_state", MODE_PRIVATE); // Prefs
        // Registered again on every resume because onPause removes it each time.
        prefs.registerOnSharedPreferenceChangeListener(listener); // Set listener
    } // Register listener on resume
}
