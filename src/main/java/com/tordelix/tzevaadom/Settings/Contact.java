/*
 * Contact form screen with name, email and message inputs and a send button. It also builds a JSON
 * diagnostics snapshot of alert settings, permissions, service state and device details. The
 * button starts disabled, and one text watcher built with this activity is attached to all three
 * inputs. A click listener built with this activity handles the button. buildDiagnosticsJson reads
 * preferences and static state at the moment it is called, so the report reflects current values
 * rather than anything cached by this screen.
 */
package com.tordelix.tzevaadom.Settings;

import app.listeners.ClickActionListener;
import app.listeners.TextChangeWatcher;

import app.theme.ThemeUtils;

import app.locale.AppLocale;

import app.prefs.AppSettings;

import prefs.PrefsUtil;

import app.location.LocationUtils;

import app.sound.SoundPlayer;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;
import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.SSE.Monitor;
import com.tordelix.tzevaadom.SSE.SSEService;
import com.tordelix.tzevaadom.Services.DownloadObbWorker;
import com.tordelix.tzevaadom.Services.LocationService;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact extends AppCompatActivity {

    /**
     * Assigned in onCreate after setContentView, so they are null before that runs.
     */
    public TextInputEditText nameInput, emailInput, messageInput;
    public Button sendButton;

    /**
     * A single instance, created with the activity, is shared by all three inputs rather than one
     * watcher per field.
     */
    public final TextChangeWatcher textWatcher = new TextChangeWatcher(0, this);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppLocale.applyLocale(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.contact_title));
        setContentView(R.layout.contact);
        ThemeUtils.applyTheme(this, R.color.backgroundColor);

        nameInput = findViewById(R.id.editTextName);
        emailInput = findViewById(R.id.editTextEmail);
        messageInput = findViewById(R.id.editTextMessage);
        sendButton = findViewById(R.id.sendButton);

        // Initialize state
        sendButton.setEnabled(false);


        // The watcher is attached only after the button is disabled, so the button stays off until
        // one of the fields changes.
        nameInput.addTextChangedListener(textWatcher);
        emailInput.addTextChangedListener(textWatcher);
        messageInput.addTextChangedListener(textWatcher);

        sendButton.setOnClickListener(new ClickActionListener(0, this));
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
    public final void onResume() {
        super.onResume();
        AppLocale.applyLocale(this);
    }

    @Override
    public final void onConfigurationChanged(Configuration conf)
    {
        super.onConfigurationChanged(conf);
        AppLocale.applyLocale(this);
    }

    /**
     * Each section is filled in its own object, and the sections are attached to root only at the
     * end. If any put throws JSONException, the catch swallows it and root is returned as far as
     * it got. For example, a failure while filling the mute section leaves root with drillsAlerts,
     * history24hours and readingFileExists but with none of the nested sections.
     */
    public final JSONObject buildDiagnosticsJson() {
        final JSONObject root = new JSONObject();

        JSONObject prim = new JSONObject();
        JSONObject sec = new JSONObject();
        JSONObject loc = new JSONObject();
        JSONObject flash = new JSONObject();
        JSONObject mute = new JSONObject();
        JSONObject perms_services = new JSONObject();
        JSONObject color_services = new JSONObject();
        JSONObject app = new JSONObject();

        try {
            prim.put("enabled", AppSettings.isAlertsEnabled(this));
            sec.put("enabled", AppSettings.isSecondaryEnabled(this));
            loc.put("enabled", AppSettings.isLocationEnabled(this));
            // Values read straight from preferences use inline defaults, so an unset key reports
            // that default rather than being left out. For example, flash enabled reports true and
            // secondary flash reports false when neither was ever saved.
            flash.put("enabled", PrefsUtil.getPrefs(this).getBoolean(getString(R.string.pref_flash_enabled), true));

            flash.put("secondaryEnabled", PrefsUtil.getPrefs(this).getBoolean(getString(R.string.pref_flash_secondary), false));

            prim.put("reading", AppSettings.isPrimaryReading(this));
            sec.put("reading", PrefsUtil.getPrefs(this).getBoolean(getString(R.string.pref_secondary_reading), false));
            loc.put("reading", PrefsUtil.getPrefs(this).getBoolean(getString(R.string.pref_location_reading), false));

            prim.put("overrideSilent", PrefsUtil.getPrefs(this).getBoolean(getString(R.string.pref_override_silent), true));
            sec.put("overrideSilent", PrefsUtil.getPrefs(this).getBoolean(getString(R.string.pref_secondary_override), false));
            loc.put("overrideSilent", PrefsUtil.getPrefs(this).getBoolean(getString(R.string.pref_location_override), true));
            flash.put("overrideSilent", PrefsUtil.getPrefs(this).getBoolean(getString(R.string.pref_flash_override), false));

            // Vibrate settings are stored as strings, and any unset one reports "normal".
            prim.put("vibrate", PrefsUtil.getPrefs(this).getString(getString(R.string.pref_vibrate), "normal"));
            sec.put("vibrate", PrefsUtil.getPrefs(this).getString(getString(R.string.pref_secondary_vibrate), "normal"));
            loc.put("vibrate", PrefsUtil.getPrefs(this).getString(getString(R.string.pref_location_vibrate), "normal"));
            flash.put("vibrate", PrefsUtil.getPrefs(this).getString(getString(R.string.pref_flash_vibrate), "normal"));

            prim.put("volume", AppSettings.getPrimaryVolume(this));
            sec.put("volume", AppSettings.getSecondaryVolume(this));
            loc.put("volume", AppSettings.getLocationVolume(this));
            flash.put("volume", AppSettings.getFlashVolume(this));

            loc.put("maxDistance", LocationSettings.getRadiusSetting(this, -1.0F));

            // This is the location service's static last fix. When it is null, the
            // lastDeviceLocation key is left out instead of being set to null. Otherwise it is a
            // two-element array holding latitude and then longitude.
            Location lastDeviceLocation = LocationService.lastLocation;
            if (lastDeviceLocation != null) {
                JSONArray jArray = new JSONArray();
                jArray.put(lastDeviceLocation.getLatitude());
                jArray.put(lastDeviceLocation.getLongitude());
                loc.put("lastDeviceLocation", jArray);
            }

            prim.put("cities", AppSettings.getPrimaryCities(this));
            prim.put("areas", AppSettings.getPrimaryAreas(this));

            sec.put("secondaryCities", AppSettings.getSecondaryCities(this));

            perms_services.put("ignoreBatteryOptimization", Monitor.isIgnoringBattery(this));
            // This is true whenever an auto-start settings intent exists for the device, so a
            // non-null intent is what gets reported as a problem.
            perms_services.put("autoStartProblem", Monitor.getAutoStartIntent(this) != null);
            perms_services.put("location", LocationUtils.hasLocationPermission(this));
            perms_services.put("gpsEnabled", LocationUtils.isGpsEnabled(this));

            // Both flags reflect whether each service class is running at the moment this method
            // is called.
            color_services.put("wsService", Monitor.isServiceRunning(this, SSEService.class));
            color_services.put("location", Monitor.isServiceRunning(this, LocationService.class));

            app.put("androidSDK", Build.VERSION.SDK_INT);
            app.put("androidVersion", Build.VERSION.RELEASE);
            app.put("manufacturer", Build.MANUFACTURER);
            app.put("model", Build.MODEL);
            app.put("platformVersion", AppSettings.getPlatformVersion(this));

            root.put("drillsAlerts", AppSettings.isDrillsAlerts(this));
            // Unlike the other reads, this one goes through the default shared preferences of the
            // application context, not PrefsUtil.
            root.put("history24hours", PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getString(R.string.alert_history_24h_key), false));
            // hasCitiesData also deletes obsolete download files, so building this report has that
            // side effect.
            root.put("readingFileExists", DownloadObbWorker.hasCitiesData(this));

            mute.put("isAlertsMuted", SoundPlayer.isMuted(this));
            // runtime_state is a separate preferences file, and 0 is reported when muteAlerts was
            // never stored there.
            mute.put("alertsMutedLastTime", getApplicationContext().getSharedPreferences("runtime_state", Context.MODE_PRIVATE).getInt("muteAlerts", 0));

            root.put("primary", prim);
            root.put("secondary", sec);
            root.put("location", loc);
            root.put("flash", flash);
            root.put("muteAlerts", mute);
            root.put("permissions", perms_services);
            root.put("servicesStatus",color_services);
            root.put("app", app);

        }catch(JSONException ignored) {
        }

        return root;
    }
}
