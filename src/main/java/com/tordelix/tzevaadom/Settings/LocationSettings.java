/*
 * Hosts the location-based alert settings screen. It loads the city preference layout, corrects
 * the city-list switch against downloaded city data, fills in the radius and active-cities
 * summaries, and binds change listeners to the slider and switches. The static helpers convert the
 * saved radius, list cities near the service's last known location, and run a permission chain.
 * That chain starts LocationToggleTask with true only when every check passes, and with false
 * after any dialog. A receiver for "onLocationChange" broadcasts is registered in onCreate and
 * onResume and removed in onPause. While alerts are switched on, onResume and permission results
 * re-enter the chain.
 */
package com.tordelix.tzevaadom.Settings;

import app.common.AppHelpers;
import app.handlers.RequestCodes;
import app.listeners.AppUtils;
import app.listeners.DialogClickListener;
import app.listeners.LocationPreferenceListener;
import app.listeners.LocationToggleTask;
import app.listeners.ModeChangeListener;
import app.listeners.PermissionDialogClickListener;
import app.listeners.PreferenceClickListener;
import app.listeners.LocationReceiver;
import app.listeners.ReceiverCompat;
import app.webview.LocationSettingsHolder;

import androidx.core.content.ContextCompat;

import app.settings.SettingsHost;

import app.location.LocationUtils;

import app.locale.AppLocale;

import prefs.PrefsUtil;

import app.theme.ThemeUtils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ListView;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.Services.DownloadObbWorker;
import com.tordelix.tzevaadom.Services.LocationService;
import com.tordelix.tzevaadom.UI.Elements.RingtonePreference;
import com.tordelix.tzevaadom.UI.Elements.SliderPreference;

import java.util.ArrayList;
import java.util.List;

import alerts.City;

@SuppressWarnings("deprecation")
public class LocationSettings extends SettingsHost {
    public int pendingRequests = 0;
    public SliderPreference radiusSlider;
    public RingtonePreference ringtonePreference;
    public SwitchPreference serviceSwitch;
    /**
     * Static, so it holds the switch of the most recently created screen and can be read without
     * an instance; it stays null until onCreate has run, and updateSummaries reads it.
     */
    public static SwitchPreference alertSwitch;
    public Preference statusPreference;
    public Preference permissionPreference;
    /**
     * Created once in onCreate and reused for every registration in onResume and for the
     * unregister in onPause.
     */
    public LocationReceiver locationReceiver;

    /**
     * Returns ten times the radius, cut to an int. Passing -1 selects the saved float, which
     * defaults to 0.025 when nothing is saved, giving (int)(0.25) = 0; a saved 2.5 gives 25. Any
     * other argument is used instead of the saved value, so 1.2 gives 12.
     */
    public static int getRadiusSetting(Context context, float defaultRadiusSetting) {
        SharedPreferences prefs = PrefsUtil.getPrefs(context); // Prefs
        String radiusKey = context.getString(R.string.setting_location_radius);
        float radiusSetting = prefs.getFloat(radiusKey, 0.025F); // Saved radius
        // -1 means the saved radius is used
        return (int)(10 * (defaultRadiusSetting == -1.0F ? radiusSetting : defaultRadiusSetting));
    }

    /**
     * Builds a comma-separated list of localized names for cities near
     * LocationService.lastLocation, skipping cities flagged isSpecial; if none remain it returns
     * the not-active message instead of an empty string.
     */
    public static String getActiveLocationNames(ContextWrapper context) {
        ArrayList<City> nearbyCities = AppHelpers.findNearbyCities(LocationService.lastLocation, context); // Cities near the last location
        List<String> listedCityNames = new ArrayList<>();
        for(City city : nearbyCities) {
            if(city.isSpecial) continue;
            String cityName = city.getLocalizedName(context);
            listedCityNames.add(cityName);
        }
        if(listedCityNames.isEmpty()) return context.getString(R.string.message_location_not_active);
        return TextUtils.join(", ", listedCityNames);
    }

    /**
     * Adds the radius in parentheses after a blank line following the description; a computed
     * radius of 0, as with the unset default, shows the default-radius message instead of "0" plus
     * the unit text.
     */
    public final String buildRadiusSummary(float defaultRadiusSetting) {
        if(getRadiusSetting(this, defaultRadiusSetting) == 0) {
            String message = getString(R.string.setting_location_radius_description);
            String randomRadiusMessage = getString(R.string.message_default_radius_setting); // Get audible range message
            message += "\r\n\r\n(" + randomRadiusMessage + ")"; // Append randomized radius message
            return message; // Return constructed message
        } else {
            String message = getString(R.string.setting_location_radius_description);
            String kmMessage = getString(R.string.message_location_radius_summary); // Suffix
            message += "\r\n\r\n(" + getRadiusSetting(this, defaultRadiusSetting) + " " + kmMessage + ")"; // Append current value
            return message;
        }
    }

    /**
     * Runs the checks in order and stops at the first failure. Missing location access triggers a
     * request, whose result comes back through onRequestPermissionsResult. A missing fine
     * permission, a missing background permission on Android 10 or later, or disabled location
     * services each show an OK dialog with listener code 0, 1 or 2. Each failure starts
     * LocationToggleTask with false right after the dialog is shown, without waiting for the
     * click.
     */
    public static void checkLocationPermissions(Activity context) {
        if(!RequestCodes.hasLocationAccess(context)) {
            RequestCodes.requestLocationAccess(context);
            return;
        }

        boolean finePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if(!finePermission) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            String permissionMessage = context.getString(R.string.message_location_permission);
            alertDialog.setMessage(permissionMessage);
            DialogInterface.OnClickListener dialogClickListener = new PermissionDialogClickListener(context, 0);
            alertDialog.setPositiveButton(R.string.ui_ok, dialogClickListener);
            alertDialog.create().show(); // Make sure active listener is accessible and visible now...
            LocationToggleTask toggleTask = new LocationToggleTask(context, false);
            toggleTask.execute();
            return;
        } else if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Only check if needed
            boolean backgroundAccess = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if(!backgroundAccess) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                String permissionMessage = context.getString(R.string.message_location_permission);
                alertDialog.setMessage(permissionMessage);
                DialogInterface.OnClickListener dialogClickListener = new PermissionDialogClickListener(context, 1);
                alertDialog.setPositiveButton(R.string.ui_ok, dialogClickListener);
                alertDialog.create().show(); // Make sure active listener is accessible and visible now...
                LocationToggleTask toggleTask = new LocationToggleTask(context, false);
                toggleTask.execute();
                return;
            }
        }

        // Reached only after both permission checks pass; a false result here shows the
        // enable-location message instead.
        boolean locationEnabled = LocationUtils.isLocationEnabled(context);
        if(!locationEnabled) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            String locationEnableMessage = context.getString(R.string.message_location_enable);
            alertDialog.setMessage(locationEnableMessage);
            DialogInterface.OnClickListener dialogClickListener = new PermissionDialogClickListener(context, 2);
            alertDialog.setPositiveButton(R.string.ui_ok, dialogClickListener);
            alertDialog.create().show(); // Make sure active listener is accessible and visible now...
            LocationToggleTask toggleTask = new LocationToggleTask(context, false);
            toggleTask.execute();
            return;
        }

        // The only path that starts the toggle task with true, since every earlier check has
        // passed.
        LocationToggleTask locationToggle = new LocationToggleTask(context, true);
        locationToggle.execute();
    }

    /**
     * Must run after onCreate has looked up radiusSlider, statusPreference and the static
     * alertSwitch. The status line stays blank while alerts are off, so nearby cities are looked
     * up only when the switch is checked.
     */
    public final void updateSummaries() {
        radiusSlider.setSummary(buildRadiusSummary(-1)); // Update summary
        String statusTemp = "";
        if(alertSwitch.isChecked()) statusTemp = getActiveLocationNames(this);
        statusPreference.setSummary(statusTemp); // Status
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1001 with RESULT_OK and a non-null Intent is the ringtone pick; the chosen Uri goes
        // to the ringtone preference, and any exception while setting it is swallowed.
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
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLocale.applyLocale(this); // Apply locale to view
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // Initialize
        AppLocale.applyLocale(this); // Apply locale to view
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Set up the action bar's home button
        addPreferencesFromResource(R.xml.city_pref); // Load city preferences
        ThemeUtils.applyTheme(this, R.color.color_settings);

        alertSwitch = (SwitchPreference) findPreference(getString(R.string.setting_location_monitor));
        serviceSwitch = (SwitchPreference) findPreference(getString(R.string.setting_location_city_cb));
        permissionPreference = findPreference(getString(R.string.ui_open_help));
        radiusSlider = (SliderPreference) findPreference(getString(R.string.setting_location_radius));
        ringtonePreference = (RingtonePreference) findPreference(getString(R.string.setting_location_ringtone));
        statusPreference = findPreference(getString(R.string.setting_location_active_cities));

        // Update with data availability
        if(serviceSwitch.isChecked())
            if(!DownloadObbWorker.downloadInProgress)
                serviceSwitch.setChecked(DownloadObbWorker.hasCitiesData(this));

        // Summaries are filled only after every preference lookup above. Before that, a checked
        // city-list switch was reset to whether city data exists, unless a download was still in
        // progress.
        updateSummaries();

        // Set or create listeners
        radiusSlider.setOnPreferenceChangeListener(new LocationPreferenceListener(this, 0));
        // The three LocationPreferenceListener bindings share one class and differ only by the id
        // passed with this screen: 0 for the radius slider, 1 for the alert switch and 2 for the
        // city-list switch.
        alertSwitch.setOnPreferenceChangeListener(new LocationPreferenceListener(this, 1));
        radiusSlider.locationHolder = new LocationSettingsHolder(2, this); // Create holder to allow for slider updates
        serviceSwitch.setOnPreferenceChangeListener(new LocationPreferenceListener(this, 2)); // Bind listener to switch
        permissionPreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 2)); // Set preference click listener

        // Create change mode listener for preference
        try {
            Preference messagePreference = findPreference(getString(R.string.setting_alerts_night_mode)); // Bind view change listener
            messagePreference.setOnPreferenceChangeListener(new ModeChangeListener(this, 3)); // Bind listener
        } catch (Exception ignored) { }

        try {
            ListView listView = getListView(); // List view
            listView.setClipToPadding(false); // Clip false
            listView.setFitsSystemWindows(true); // Fit
        } catch (Exception ignored) { } // Unable to manipulate view


        // A result other than 0 (ConnectionResult.SUCCESS) means Google Play services are missing,
        // outdated or disabled; the screen still finishes setting up, with an error dialog on top.
        if(com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, com.google.android.gms.common.GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) != 0) {
            // Services not available, display error message
            String notificationTitle = getString(R.string.title_services_error); // Error title
            String message = getString(R.string.message_service_not_found); // Error message
            DialogClickListener clickListener = new DialogClickListener(2, this); // Create dialog click listener
            AppUtils.showAlertDialog(notificationTitle, message, this, clickListener); // Display alert dialog
        }

        // Create location receiver
        locationReceiver = new LocationReceiver(0, this); // Initialize location receiver
        // Registration is wrapped so that a failure does not abort onCreate; onResume registers
        // the same receiver again, and the unregister in onPause tolerates a receiver that is not
        // registered.
        try {
            IntentFilter filter = new IntentFilter("onLocationChange"); // Create filter
            // From API 34 (UPSIDE_DOWN_CAKE) registration goes through ReceiverCompat; older
            // versions use the plain registerReceiver call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ReceiverCompat.register(this, locationReceiver, filter); // Register receiver with compatibility
            } else {
                registerReceiver(locationReceiver, filter); // Bind
            }
        } catch (Exception ignored) { }
        
        // Makes the volume keys on this screen adjust the alarm stream rather than the default
        // one.
        setVolumeControlStream(AudioManager.STREAM_ALARM); // Setup stream to alarm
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
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example if registration failed earlier; catching it keeps pausing from crashing.
        try {
            unregisterReceiver(locationReceiver); // Unregister receiver
        } catch (IllegalArgumentException ignored) {} // Prevent crash
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 or the location request code re-runs the whole chain, so granting one
        // permission moves on to the next check. A refusal under code 1 (the dialogs' question)
        // ends the chain, with alerts left off by that dialog.
        if(requestCode == 1 && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) return;
        if(requestCode == 1 || requestCode == RequestCodes.locationRequestCode) {
            checkLocationPermissions(this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            IntentFilter filter = new IntentFilter("onLocationChange"); // Create filter
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ReceiverCompat.register(this, locationReceiver, filter); // Register receiver with compatibility
            } else {
                registerReceiver(locationReceiver, filter); // Bind
            }
        } catch (Exception ignored) { }

        // Refreshed on every return, so the radius and nearby-city status reflect changes made
        // while the screen was paused.
        updateSummaries();

        // Re-running the chain on each resume catches permissions or location services changed in
        // system settings while the screen was away; with alerts off, nothing is checked.
        if(alertSwitch.isChecked()) {
            checkLocationPermissions(this);
        }
    }
}
