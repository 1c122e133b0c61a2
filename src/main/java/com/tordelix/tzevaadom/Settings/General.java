/*
 * Main settings screen built from a preference XML. onCreate looks up its preferences and
 * reconciles the reading-file switch with the data file. It hides the battery entry when battery
 * optimization is already ignored, fills the city and area pickers, and attaches click and change
 * listeners built with this activity. updateBatteryPreference runs again on every resume and may
 * recreate the activity to bring the entry back. A listener on the runtime_state preferences file
 * is registered in onResume and removed in onPause, so it is active only while the screen is in
 * front. An intent extra can open the city picker straight away.
 */
package com.tordelix.tzevaadom.Settings;

import app.listeners.GeneralClickListener;
import app.listeners.SharedPreferenceListener;
import app.listeners.GeneralPreferenceListener;
import app.listeners.ModeChangeListener;

import app.theme.ThemeUtils;

import app.settings.SettingsHost;

import app.common.AppHelpers;

import app.prefs.AppSettings;

import app.locale.AppLocale;

import prefs.PrefsUtil;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.SSE.Monitor;
import com.tordelix.tzevaadom.Services.DownloadObbWorker;
import com.tordelix.tzevaadom.UI.Elements.RingtonePreference;
import com.tordelix.tzevaadom.UI.Elements.SearchableMultiSelectPreference;
import com.tordelix.tzevaadom.UI.Elements.ThreatsMultiSelectPreference;

import java.util.ArrayList;

import alerts.AreaInfo;

public class General extends SettingsHost {

    public static final int defaultValue = 0;

    public SwitchPreference mainSwitchPreference;
    public Preference batteryPreference;
    public Preference contactPreference;
    public Preference feedbackPreference;
    public Preference shareAppPreference;
    public SwitchPreference readingFilePreference;
    public Preference overlayPermissionPreference;
    public Preference aboutPreference;
    public MenuItem searchMenuItem;
    public SearchableMultiSelectPreference citiesPreference;
    public SearchableMultiSelectPreference secondaryCitiesPreference;
    public Preference soundPreference;
    public Preference languagePreference;
    public Preference muteAlertsPreference;
    public Preference locationPreference;
    public ThreatsMultiSelectPreference threatsPreference;
    public RingtonePreference ringtonePreference;
    public ListPreference modePreference;
    public PreferenceCategory batteryCategory;
    public int counter = 0;
    /**
     * Tracks whether the battery entry is still in the hierarchy. It starts true because the XML
     * includes the entry, and updateBatteryPreference changes it.
     */
    public boolean batteryPreferenceShown = true;

    /**
     * Kept in a field so that the same instance registered in onResume is the one removed in
     * onPause. SharedPreferences holds listeners only weakly, so the field also keeps this one
     * alive.
     */
    public final SharedPreferenceListener sharedPrefsListener = new SharedPreferenceListener(this, 0);

    @Override
    public final void onConfigurationChanged(Configuration conf)
    {
        super.onConfigurationChanged(conf);
        AppLocale.applyLocale(this);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppLocale.applyLocale(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addPreferencesFromResource(R.xml.settings_general);
        ThemeUtils.applyTheme(this, R.color.backgroundColor);

        mainSwitchPreference = (SwitchPreference) findPreference(getString(R.string.pref_master_switch));
        batteryPreference = findPreference(getString(R.string.pref_battery_preference));
        batteryCategory = (PreferenceCategory) findPreference(getString(R.string.pref_battery_category));
        contactPreference = findPreference(getString(R.string.pref_contact_us));
        feedbackPreference = findPreference(getString(R.string.pref_feedback_preference));
        shareAppPreference = findPreference(getString(R.string.pref_share_app));
        readingFilePreference = (SwitchPreference) findPreference(getString(R.string.pref_reading_file));
        overlayPermissionPreference = findPreference(getString(R.string.pref_dont_disturb_settings));
        aboutPreference = findPreference(getString(R.string.pref_about));
        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference(getString(R.string.pref_primary_category));
        citiesPreference = (SearchableMultiSelectPreference) findPreference(getString(R.string.pref_city_key));
        secondaryCitiesPreference = (SearchableMultiSelectPreference) findPreference(getString(R.string.pref_secondary_city_key));
        threatsPreference = (ThreatsMultiSelectPreference) findPreference(getString(R.string.pref_primary_threat_key));
        ringtonePreference = (RingtonePreference) findPreference(getString(R.string.pref_alert_ringtone));
        modePreference = (ListPreference) findPreference(getString(R.string.pref_flash_screen_mode));
        locationPreference = findPreference(getString(R.string.pref_location_key));
        muteAlertsPreference = findPreference(getString(R.string.pref_mute_alerts_key));
        soundPreference = findPreference(getString(R.string.pref_primary_sound_key));
        languagePreference = findPreference(getString(R.string.pref_language_key));

        // This step can only turn the switch off, never on. When the switch is checked and no
        // download is flagged, it is set to whether the data file passes the size check, and that
        // check also deletes obsolete files.
        if(readingFilePreference.isChecked()) {
            if (DownloadObbWorker.downloadInProgress) {

            }else {
                boolean a = DownloadObbWorker.hasCitiesData(this);
                readingFilePreference.setChecked(a);
            }

        }

        // This runs before the battery listener is attached, so batteryPreferenceShown already
        // says whether the entry is still present.
        updateBatteryPreference();

        ArrayList<String> entries = new ArrayList<>();
        for(AreaInfo a : (ArrayList<AreaInfo>) AppHelpers.getAreas(this))
            entries.add(a.getName(this));
        secondaryCitiesPreference.setEntries(entries.toArray(new String[entries.size()]));


        ArrayList<String> entryValues = new ArrayList<>();
        // Values are built in the same order as the names above, so entry i and value i describe
        // the same area. The area with id 0 gets the all string instead of "0".
        for(AreaInfo a : (ArrayList<AreaInfo>) AppHelpers.getAreas(this))
            if(a.id == 0)
                entryValues.add(getString(R.string.all));
            else entryValues.add(String.valueOf(a.id));
        secondaryCitiesPreference.setEntryValues(entryValues.toArray(new String[entryValues.size()]));

        citiesPreference.setEntries(AppHelpers.getCityNames(this));
        citiesPreference.setEntryValues(AppHelpers.getCityValues(this));
        // This must run after entries and values are set, because the summaries match stored
        // selections against them.
        updateCitySummaries();

        mainSwitchPreference.setOnPreferenceChangeListener(new GeneralPreferenceListener(this, 0));

        // Only an entry that survived updateBatteryPreference gets a click listener, and a removed
        // entry gets none.
        if (batteryPreferenceShown)
            batteryPreference.setOnPreferenceClickListener(new GeneralClickListener(this, 5));
        else
            Log.e("BATTERY", "Not initialize listener!");

        modePreference.setOnPreferenceChangeListener(new GeneralPreferenceListener(this, 1));
        readingFilePreference.setOnPreferenceChangeListener(new GeneralPreferenceListener(this, 2));
        overlayPermissionPreference.setOnPreferenceClickListener(new GeneralClickListener(this, 6));
        aboutPreference.setOnPreferenceClickListener(new GeneralClickListener(this, 7));
        contactPreference.setOnPreferenceClickListener(new GeneralClickListener(this, 8));
        feedbackPreference.setOnPreferenceClickListener(new GeneralClickListener(this, 9));
        shareAppPreference.setOnPreferenceClickListener(new GeneralClickListener(this, 0));
        soundPreference.setOnPreferenceClickListener(new GeneralClickListener(this, 1));
        languagePreference.setOnPreferenceClickListener(new GeneralClickListener(this, 2));
        muteAlertsPreference.setOnPreferenceClickListener(new GeneralClickListener(this, 3));
        locationPreference.setOnPreferenceClickListener(new GeneralClickListener(this, 4));



        try {
            findPreference(getString(R.string.pref_primary_volume)).setOnPreferenceChangeListener(new ModeChangeListener(this, 1));
        }catch(Exception ignored) {

        }

        // The flash volume preference is seeded with the current setting only when its key is
        // absent, so an existing saved value is never overwritten.
        try {
            String key = getString(R.string.pref_flash_volume);
            int defaultVolume = AppSettings.getFlashVolume(this);
            if(!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains(key))
                PrefsUtil.setDefaultPref(defaultVolume, this, key);
        }catch(Exception ignored) {

        }

        try {
            ListView listView = getListView();
            listView.setClipToPadding(false);
            listView.setFitsSystemWindows(true);
        }catch(Exception ignored) {
        }

        // The citiesSelection extra opens the city picker at once. Removing it means a later
        // recreate of this activity with the same intent does not open the picker again.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("citiesSelection")) {
            citiesPreference.showPicker();
            getIntent().removeExtra("citiesSelection");
        }

        setVolumeControlStream(AudioManager.STREAM_ALARM);
    }

    /**
     * Each summary is built from the stored selection matched against that preference's entries
     * and values. The threats summary is re-applied from its own current value.
     */
    public final void updateCitySummaries() {
        citiesPreference.setSummary(AppHelpers.getSelectedSummary(
            this,
            AppSettings.getPrimaryCities(this),
            citiesPreference.getEntries(),
            citiesPreference.getEntryValues()
        ));
        secondaryCitiesPreference.setSummary(AppHelpers.getSelectedSummary(
            this,
            AppSettings.getPrimaryAreas(this),
            secondaryCitiesPreference.getEntries(),
            secondaryCitiesPreference.getEntryValues()
        ));
        threatsPreference.setSummary(threatsPreference.getSummary());
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1001 that carries data is passed on to the ringtone
        // preference.
        if (requestCode != 1001 || resultCode != RESULT_OK || data == null) {
            return;
        }

        try {
            Uri pickedUri = data.getData();
            ringtonePreference.onRingtonePicked(pickedUri);
        }catch (Exception ignored) {

        }

    }

    /**
     * Removes the battery entry and its category once battery optimization is ignored, and
     * restores them by recreating the activity once it is not. The shown flag makes removal happen
     * only once. For example, after the user grants the exemption, the next resume removes the
     * entry. If the exemption is later revoked, the following resume sets the flag back and
     * recreates the screen.
     */
    public final void updateBatteryPreference() {
        try {
            if (Monitor.isIgnoringBattery(this)) {
                if (!batteryPreferenceShown) {
                    Log.e("BATTERY", "NEED TO DELETE BUT ALREADY NOT SHOWING");
                    return;
                }

                Log.e("BATTERY", "NEED TO DELETE");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // getParent exists only from API 26, hence the version check. A null parent
                    // means the entry is already detached, so the method returns without changing
                    // the flag.
                    if (batteryPreference.getParent() == null) {
                        Log.e("BATTERY", "NULL");
                        return;
                    }

                    batteryPreference.getParent().removePreference(batteryPreference);
                    batteryPreferenceShown = false;

                    if (batteryCategory.getParent() != null)
                        batteryCategory.getParent().removePreference(batteryCategory);
                } else {
                    // Below API 26 there is no getParent, so both the entry and its category are
                    // removed from the root screen.
                    getPreferenceScreen().removePreference(batteryPreference);
                    batteryPreferenceShown = false;

                    getPreferenceScreen().removePreference(batteryCategory);
                }
            } else {
                if (!batteryPreferenceShown) {
                    batteryPreferenceShown = true;

                    // Nothing here re-adds the entry, so rebuilding the activity from the XML is
                    // what brings it back.
                    recreate();
                    Log.e("BATTERY", "RECREATE!");
                }
            }
        } catch (Exception ex) {
            Log.e("General", ex.toString());
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The search item is added hidden with a custom action view and kept in searchMenuItem.
        // This class never makes it visible.
        searchMenuItem = menu.add(0, 0, 0, getString(R.string.search));
        searchMenuItem.setActionView(R.layout.search_view);
        searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        searchMenuItem.setVisible(false);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Removing the same instance that was registered in onResume stops callbacks while the
        // screen is not in front.
        getApplicationContext().getSharedPreferences(
                "runtime_state",
                Context.MODE_PRIVATE
        ).unregisterOnSharedPreferenceChangeListener(sharedPrefsListener);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This is checked again on each resume because the battery exemption can change in system
        // settings while this screen is in the background.
        updateBatteryPreference();
        getApplicationContext().getSharedPreferences(
                "runtime_state",
                Context.MODE_PRIVATE
        ).registerOnSharedPreferenceChangeListener(sharedPrefsListener);
    }
}
