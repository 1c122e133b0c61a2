/*
 * Drives the first-run Tutorial under Robolectric, each test with its own local AlertsServer and a
 * fresh WorkManager. firstStart builds Main with no tutorial flag, takes the intent Main starts
 * and builds Tutorial from it, keeping the controller so lifecycle calls can be replayed later.
 * answerPermission plays both the user's tap and the system's reply. One test walks all four
 * pages, grants both permissions, waits for the background data sync and follows Done through the
 * city choice to a second Main. The other refuses notifications and checks that the user stays on
 * that page.
 */
package com.tordelix.tzevaadom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.handlers.RequestCodes;
import com.tordelix.tzevaadom.Settings.General;
import server.AlertsServer;
import work.WorkRequests;

/** The first-run tutorial: its pages, the permissions they ask for, and the way on to Main. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    /**
     * Set only by firstStart; null in a test that has not called it.
     */
    private Application app;
    private AlertsServer server;
    private ActivityController<Tutorial> controller;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new server per test on free local ports, stopped in stop.
        server = TestEnv.startServer(app);
        TestEnv.startWorkManager(app);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /**
     * Five rounds of 20 ms real sleep plus 100 ms of looper time: about 100 ms of wall time and
     * 500 ms of looper clock, enough for background replies and delayed page scrolls.
     */
    private void idle() throws Exception {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The first start of Main hands over to the tutorial. */
    private Tutorial firstStart() throws Exception {
        Robolectric.buildActivity(Main.class).setup();
        // Pops the oldest intent the application started; its class proves Main handed over.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Tutorial.class.getName(), intent.getComponent().getClassName());
        // Built with Main's intent so its extras reach Tutorial.
        controller = Robolectric.buildActivity(Tutorial.class, intent).setup();
        idle();
        return controller.get();
    }

    /** Presses the current page's permission button and answers the request as the system would. */
    private void answerPermission(Tutorial tutorial, int requestCode, String permission, boolean grant) throws Exception {
        // The current page's view is its permission button; the click makes Tutorial request
        // permissions, which the shadow records.
        tutorial.pages.get(tutorial.pager.getCurrentItem()).view.performClick();
        // Only the first requested permission is checked; the location page asks for more than
        // one.
        String[] asked = shadowOf(tutorial).getLastRequestedPermission().requestedPermissions;
        assertEquals(permission, asked[0]);
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            // Granted before the callback so permission checks made inside it see the new state;
            // every entry gets the same result.
            if (grant) shadowOf(app).grantPermissions(asked[i]);
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Robolectric does not deliver the answer itself, so the callback is called directly.
        tutorial.onRequestPermissionsResult(requestCode, asked, results);
        idle();
    }

    @Test
    public void walkingThroughThePagesLeadsToTheCityChoiceAndMain() throws Exception {
        Tutorial tutorial = firstStart();
        // Pages by index: 0 shows the app name, 1 the tutorial text, 2 notifications, 3 location.
        assertEquals(4, tutorial.pages.size());
        assertEquals(app.getString(R.string.app_name), ((TextView) tutorial.pager.getChildAt(0).findViewById(R.id.page_title)).getText().toString());
        assertEquals(View.GONE, tutorial.backButton.getVisibility());
        tutorial.nextButton.performClick();
        idle();
        assertEquals(app.getString(R.string.title_tutorial), tutorial.pages.get(tutorial.pager.getCurrentItem()).description.toString());
        tutorial.nextButton.performClick();
        idle();
        assertEquals(app.getString(R.string.notifications), tutorial.pages.get(2).title);
        assertEquals(2, tutorial.pager.getCurrentItem());
        // On a permission page Next stays disabled until the permission is granted.
        assertFalse(tutorial.nextButton.isEnabled());
        answerPermission(tutorial, RequestCodes.notificationPermission, Manifest.permission.POST_NOTIFICATIONS, true);
        assertTrue(tutorial.nextButton.isEnabled());
        tutorial.nextButton.performClick();
        idle();
        assertEquals(3, tutorial.pager.getCurrentItem());
        assertEquals(app.getString(R.string.done), tutorial.nextButton.getText().toString());
        assertFalse(tutorial.nextButton.isEnabled());
        answerPermission(tutorial, RequestCodes.locationRequestCode, Manifest.permission.ACCESS_FINE_LOCATION, true);
        assertTrue(java.util.Arrays.asList(shadowOf(tutorial).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_COARSE_LOCATION));
        assertTrue(tutorial.nextButton.isEnabled());
        // Meanwhile Main, behind the tutorial, has fetched the history and with it synced the cities data.
        for (int i = 0; i < 100 && WorkRequests.getCitiesData(app) == null; i++) idle();
        assertNotNull(WorkRequests.getPolygonsData(app));
        tutorial.nextButton.performClick();
        assertTrue(tutorial.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("tutorial", false));

        // Done opens the city choice over a fresh Main.
        Intent cities = shadowOf(app).getNextStartedActivity();
        assertTrue(cities.getBooleanExtra("citiesSelection", false));
        Robolectric.buildActivity(General.class, cities).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        // Started again, Main does not show the tutorial,
        Robolectric.buildActivity(Main.class, main).setup();
        // Drains every remaining started intent, naming each by class, or by action when it has no
        // component, as the battery-exemption request does.
        java.util.List<String> started = new java.util.ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        assertFalse(started.toString(), started.contains(Tutorial.class.getName()));
        // and now asks for the battery exemption.
        assertTrue(started.toString(), started.contains(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS));
    }

    @Test
    public void aRefusedPermissionKeepsTheUserOnItsPage() throws Exception {
        Tutorial tutorial = firstStart();
        tutorial.nextButton.performClick();
        tutorial.nextButton.performClick();
        idle();
        answerPermission(tutorial, RequestCodes.notificationPermission, Manifest.permission.POST_NOTIFICATIONS, false);
        assertFalse(tutorial.nextButton.isEnabled());
        assertEquals(View.VISIBLE, tutorial.pages.get(2).view.getVisibility());
        // Back from the system's settings, still refused.
        controller.pause().resume();
        assertFalse(tutorial.nextButton.isEnabled());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("tutorial", false));
    }
}
