/*
 * Starts the main activity against the local alerts server, which holds one Sderot alert posted
 * with no time given, and expects the history list to show that one item. The loop gives the fetch
 * up to 50 rounds of 100 ms, idling the main looper each round so the results posted from the
 * background reach the adapter. The After method stops the server only if the test got as far as
 * starting it.
 */
package com.tordelix.tzevaadom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

import server.AlertsServer;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    private AlertsServer server;

    @After
    public void stop() throws Exception {
        if (server != null) server.stop();
    }

    @Test
    public void normalStartShowsHistoryFromServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = TestEnv.startServer(context);
        TestEnv.storeData(context, server);
        TestEnv.tutorialDone(context);
        server.postAlert(Arrays.asList("Sderot"), 0, false, null);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        for (int i = 0; i < 50 && main.adapter.getItemCount() == 0; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(main.findViewById(R.id.historyList));
        assertEquals(1, main.adapter.getItemCount());
    }
}
