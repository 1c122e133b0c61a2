/*
 * Robolectric tests for the location settings screen, covering turning on location alerts, the
 * radius slider, and the chain of permission and device-setting dialogs when access is refused.
 * Before each test a local alerts server is seeded, device location is switched on, and the static
 * LocationService.lastLocation is cleared. That static field is cleared again afterwards, because
 * static state outlives a single test. Turning alerts on goes through a confirmation dialog
 * (turnOnAlerts); the screen then starts LocationService, whose fixes feed the status summary of
 * nearby cities.
 */
package com.tordelix.tzevaadom.Settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.SeekBar;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.Services.LocationService;
import com.tordelix.tzevaadom.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import app.handlers.RequestCodes;
import app.prefs.AppSettings;
import server.AlertsServer;

@RunWith(RobolectricTestRunner.class)
public class LocationSettingsTest {
    private Application app;
    private AlertsServer server;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestEnv.startServer(app);
        TestEnv.storeData(app, server);
        LocationService.lastLocation = null;
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
    }

    @After
    public void stop() throws Exception {
        server.stop();
        LocationService.lastLocation = null;
    }

    /**
     * Builds a GPS fix at the given coordinates after first moving the main looper clock forward
     * by two minutes, so each fix carries an elapsed-realtime stamp two minutes after the previous
     * one.
     */
    private static Location at(double lat, double lng) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    /**
     * Taps the static alert switch and confirms the explanatory dialog, which has to be confirmed
     * before any permission request.
     */
    private void turnOnAlerts(LocationSettings screen) {
        Ui.tap(screen, LocationSettings.alertSwitch);
        assertEquals(app.getString(R.string.location_alert_message), Ui.message(Ui.dialog()));
        Ui.ok();
    }

    @Test
    public void alertsSwitchSavesWithServerAndStatusShowsNearbyCities() throws Exception {
        // Fine, coarse and background location are granted up front, so turning alerts on succeeds
        // at once and sends selectedCities [0] to the server.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationSettings screen = Robolectric.buildActivity(LocationSettings.class).setup().get();
        turnOnAlerts(screen);
        Ui.waitFor(() -> LocationSettings.alertSwitch.isChecked());
        assertTrue(AppSettings.isLocationEnabled(app));
        assertEquals("[0]", Ui.lastUpdate(server).getJSONArray("selectedCities").toString());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());

        // The service follows the device and the screen lists the cities around it.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The service is built from the very intent the screen started. Before any fix arrives,
        // the status reads message_location_not_active.
        LocationService service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1).get();
        Ui.idle();
        assertEquals(app.getString(R.string.message_location_not_active), screen.statusPreference.getSummary());
        // A fix near Sderot is kept in LocationService.lastLocation and makes Sderot the status
        // summary.
        shadowOf(manager).simulateLocation(at(31.525, 34.596));
        Ui.idle();
        assertEquals(31.525, LocationService.lastLocation.getLatitude(), 1e-6);
        assertEquals("Sderot", screen.statusPreference.getSummary());
        shadowOf(manager).simulateLocation(at(32.0823, 34.8107));
        Ui.idle();
        // At the lowest radius, only the city whose polygon holds the location (Givatayim's centre is 1.1 km away).
        assertEquals("Ramat Gan", screen.statusPreference.getSummary());
        service.onDestroy();
    }

    @Test
    public void radiusSliderUpdatesSummaryAfterDelay() {
        LocationSettings screen = Robolectric.buildActivity(LocationSettings.class).setup().get();
        assertNull(Ui.dialog()); // the Play-services check passes
        String km = app.getString(R.string.message_location_radius_summary);
        assertTrue(String.valueOf(screen.radiusSlider.getSummary()).endsWith("(" + app.getString(R.string.message_default_radius_setting) + ")"));
        Ui.tap(screen, screen.radiusSlider);
        ((SeekBar) Ui.dialog().findViewById(R.id.sliderSeekBar)).setProgress(5000);
        // Slider progress 5000 is saved as a radius of 5 and shown as "5 km". The summary changes
        // only once the main looper has run 200 ms later; before that it ends with the
        // default-radius label.
        Ui.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(String.valueOf(screen.radiusSlider.getSummary()).endsWith("(5 " + km + ")"));
        assertEquals(5, LocationSettings.getRadiusSetting(app, -1));
    }

    @Test
    public void refusedPermissionsEachShowTheirDialogAndLeaveAlertsOff() throws Exception {
        LocationSettings screen = Robolectric.buildActivity(LocationSettings.class).setup().get();
        turnOnAlerts(screen);
        // The first request uses RequestCodes.locationRequestCode and asks for two permissions,
        // which is why the denial below has two entries.
        assertEquals(RequestCodes.locationRequestCode, shadowOf(screen).getLastRequestedPermission().requestCode);

        // The first question refused: the fine-location dialog, and nothing is asked again until its OK.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(RequestCodes.locationRequestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.message_location_permission), Ui.message(Ui.dialog()));
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
        Ui.ok();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // That question refused too: nothing is asked again.
        asked = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());

        // Background location refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With fine location now granted, confirming the next dialog leads to a request for
        // background location.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Ui.ok();
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        // Location switched off on the device.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        // With every permission granted but device location off, the screen explains this in a
        // dialog and then opens the system location source settings for a result.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.message_location_enable), Ui.message(Ui.dialog()));
        Ui.ok();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(screen).getNextStartedActivityForResult().intent.getAction());

        // After this chain nothing was sent to the server and the switch is off, so location
        // alerts remain disabled in AppSettings.
        Ui.waitFor(() -> Ui.lastUpdate(server) == null && !LocationSettings.alertSwitch.isChecked());
        assertFalse(AppSettings.isLocationEnabled(app));
    }
}
