/*
 * Flash-alert settings screen built from a preference XML. onCreate looks up four preferences and
 * disables the secondary flash option when secondary alerts are off. It also syncs the reading
 * switch with whether the cities data file exists and attaches click and change listeners. A
 * ringtone picked in another activity comes back through onActivityResult and is handed to the
 * ringtone preference.
 */
package com.tordelix.tzevaadom.Settings;

import app.listeners.PreferenceClickListener;
import app.listeners.SettingsPreferenceListener;
import app.listeners.ModeChangeListener;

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

public class Flash extends SettingsHost {

    public static final int defaultValue = 0;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1001 that carries data is used, so cancelled picks
        // and other requests are ignored.
        if (requestCode != 1001 || resultCode != RESULT_OK || data == null) {
            return;
        }

        // Any exception here, including a missing ringtone preference, is swallowed so a failed
        // pick leaves the screen running.
        try {
            Uri pickedUri = data.getData();
            ringtonePreference.onRingtonePicked(pickedUri);
        }catch (Exception ignored) {

        }
    }

    /**
     * These are set in onCreate from the XML and are null before it runs.
     */
    public Preference overlayPermissionPreference;
    public Preference secondaryFlashPreference;
    public SwitchPreference flashSwitchPreference;
    public RingtonePreference ringtonePreference;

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
        addPreferencesFromResource(R.xml.settings_flash);
        ThemeUtils.applyTheme(this, R.color.backgroundColor);

        overlayPermissionPreference = findPreference(getString(R.string.pref_dont_disturb_settings));
        secondaryFlashPreference = findPreference(getString(R.string.pref_flash_secondary));
        // These casts sit outside any try, so a key mapped to a different preference type in the
        // XML would crash onCreate.
        flashSwitchPreference = (SwitchPreference) findPreference(getString(R.string.flash_reading_key));
        ringtonePreference = (RingtonePreference) findPreference(getString(R.string.flash_ringtone_key));

        try {
            // This class never re-enables the option, so it stays disabled until the screen is
            // created again with secondary alerts on.
            if (! AppSettings.isSecondaryEnabled(this))
                secondaryFlashPreference.setEnabled(false);
        }catch(Exception ignored) {
        }

        try {
            // While a download is flagged, the switch keeps its stored state and the file check,
            // which also deletes obsolete files, is skipped.
            if (DownloadObbWorker.downloadInProgress) {

            }else {
                boolean a = AppSettings.isAlertsEnabled(this);
                boolean c = DownloadObbWorker.hasCitiesData(this);

                // The switch can end up on only if it was already on or primary alerts are
                // enabled, and then only when the data file exists. For example: switch off,
                // alerts on, file present gives on. Switch on with the file missing gives off.
                // Switch off with alerts off gives off whatever the file state.
                if (flashSwitchPreference.isChecked() || a)
                    flashSwitchPreference.setChecked(c);
                else
                    flashSwitchPreference.setChecked(false);
            }
        }catch(Exception ignored) {
        }

        overlayPermissionPreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 0));
        flashSwitchPreference.setOnPreferenceChangeListener(new SettingsPreferenceListener(this, 0));

        try {
            // If the volume preference is missing, the resulting exception is caught and that
            // preference simply gets no listener.
            findPreference(getString(R.string.pref_flash_volume)).
                    setOnPreferenceChangeListener(new ModeChangeListener(this, 0));
        }catch(Exception ignored) {
        }

        try {
            // Letting the list draw under its padding and fit system windows keeps the last items
            // clear of system bars. Any failure leaves the default layout.
            ListView listView = getListView();
            listView.setClipToPadding(false);
            listView.setFitsSystemWindows(true);
        }catch(Exception ignored) {
        }

        // Volume keys control the alarm stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_ALARM);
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
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLocale.applyLocale(this);
    }

}
