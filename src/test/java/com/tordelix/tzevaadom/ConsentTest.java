/*
 * Checks under Robolectric that, after the stored consent state is reset, neither the main screen
 * nor an alert screen asks for a banner ad. The local alerts server is started and its data stored
 * first, the tutorial is marked done and WorkManager is started, so both activities can be built.
 * The finally block stops the server even when an assertion fails.
 */
package com.tordelix.tzevaadom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import server.AlertsServer;

/** The banners: without the user's consent no ad is asked for. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    @Test
    public void withoutConsentNoScreenRequestsAnAd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AlertsServer server = TestEnv.startServer(context);
        try {
            TestEnv.storeData(context, server);
            TestEnv.tutorialDone(context);
            TestEnv.startWorkManager(context);
            ConsentInformation consent = UserMessagingPlatform.getConsentInformation(context);
            // Resetting clears any consent kept from an earlier run, so the status read below is
            // expected to be REQUIRED.
            consent.reset();
            Main main = Robolectric.buildActivity(Main.class).setup().get();
            // Idling the main looper runs the callbacks the consent update posted, so the
            // assertions read its settled result.
            shadowOf(Looper.getMainLooper()).idle();
            // The consent information was updated and its form answered, but ads may not be requested:
            assertEquals(ConsentInformation.ConsentStatus.REQUIRED, consent.getConsentStatus());
            assertFalse(consent.canRequestAds());
            // so Mobile Ads is not started and the banner in the layout gets no request.
            assertFalse(main.consentRequested);
            assertTrue(main.findViewById(R.id.adView) instanceof AdView);
            assertNull(main.adView);

            // The alert intent carries the extras the alert screen reads: a time in Unix seconds,
            // a threat number, the city names and the drill flag.
            Intent alert = new Intent(context, AlertView.class).setAction("notify")
                    .putExtra("time", (int) (System.currentTimeMillis() / 1000)).putExtra("threatID", 0)
                    .putStringArrayListExtra("citiesNames", new ArrayList<>(Arrays.asList("Sderot"))).putExtra("isDrill", false);
            AlertView alertView = Robolectric.buildActivity(AlertView.class, alert).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The layout holds a banner view, yet the screen's own adView field is expected to
            // stay null because no ad was set up.
            assertTrue(alertView.findViewById(2131361867) instanceof AdView);
            assertNull(alertView.adView);
        } finally {
            server.stop();
        }
    }
}
