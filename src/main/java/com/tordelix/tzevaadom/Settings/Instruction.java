package com.tordelix.tzevaadom.Settings;

import app.listeners.ModeChangeListener;
import app.listeners.PreferenceClickListener;
import app.listeners.SettingsPreferenceListener;

import app.theme.ThemeUtils;

import app.settings.SettingsHost;

import app.prefs.AppSettings;

import app.locale.AppLocale;

import android.content.Intent;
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

/**
 * Settings screen built from instruction_pref. The preference fields are assigned once in
 * onCreate, and onActivityResult reads ringtonePreference later.
 */
@SuppressWarnings("deprecation")
public class Instruction extends SettingsHost {
    public static final int defaultMode = 0;
    public Preference actionPreference, locationPreference;
    public SwitchPreference serviceSwitch;
    public RingtonePreference ringtonePreference;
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
        addPreferencesFromResource(R.xml.instruction_pref); // Load instruction preferences
        ThemeUtils.applyTheme(this, R.color.color_settings);
        actionPreference = findPreference(getString(R.string.ui_open_help));
        locationPreference = findPreference(getString(R.string.setting_open_location));
        serviceSwitch = (SwitchPreference) findPreference(getString(R.string.setting_instruction_city_cb));
        ringtonePreference = (RingtonePreference) findPreference(getString(R.string.setting_instruction_ringtone));

        // Try to pull location status and update
        try {
            // Any exception here leaves the location preference enabled and lets the screen keep
            // opening.
            boolean isAlertRunning = AppSettings.isLocationEnabled(this); // Check state
            if (!isAlertRunning) { // Service not running yet
                locationPreference.setEnabled(false); // Disable view
            }
        } catch (Exception ignored) { }

        // Fetch monitor state from monitor service
        try {
            // While a download is in progress the switch keeps its saved value. Otherwise it stays
            // on only when it, or alerts, were on and city data exists.
            if(!DownloadObbWorker.downloadInProgress) {
                boolean isAlertRunning = AppSettings.isAlertsEnabled(this); // Check state
                boolean cityDataExists = DownloadObbWorker.hasCitiesData(this); // Check if city data exists
                boolean cityListEnabled = serviceSwitch.isChecked(); // Check if city list is enabled
                if(cityListEnabled || isAlertRunning) {
                    serviceSwitch.setChecked(cityDataExists); // Update state
                } else {
                    serviceSwitch.setChecked(false); // Uncheck
                }
            }
        } catch (Exception ignored) { }

        // Set or create listeners
        actionPreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 1)); // Set preference click listener
        serviceSwitch.setOnPreferenceChangeListener(new SettingsPreferenceListener(this, 1)); // Set preference change listener

        // Create change mode listener for preference
        try {
            // If this preference is absent, the null call throws and is swallowed so the rest of
            // setup still runs.
            Preference messagePreference = findPreference(getString(R.string.setting_instruction_night_mode)); // Bind view change listener
            messagePreference.setOnPreferenceChangeListener(new ModeChangeListener(this, 2)); // Bind listener
        } catch (Exception ignored) { }

        try {
            // Content may draw into the padding area, and the list insets itself for system bars.
            // A failure leaves the default layout.
            ListView listView = getListView(); // List view
            listView.setClipToPadding(false); // Clip false
            listView.setFitsSystemWindows(true); // Fit
        } catch (Exception ignored) { } // Unable to manipulate view

        // Volume keys adjust the alarm stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_ALARM); // Setup stream to alarm
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1001 is handled. A cancelled pick or any other
        // code leaves the ringtone unchanged.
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
            // The call still falls through to the superclass, whose result is returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause(){
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLocale.applyLocale(this); // Apply locale to view
    }
}
