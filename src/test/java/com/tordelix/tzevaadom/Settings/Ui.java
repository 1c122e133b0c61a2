package com.tordelix.tzevaadom.Settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import server.AlertsServer;

/** What a user does on the settings screens: tap a preference, wait for the answer, read dialogs. */
final class Ui {
    private Ui() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the preference's row in the screen's list. */
    static void tap(PreferenceActivity screen, Preference preference) {
        idle();
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("not on screen: " + preference.getKey());
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The "update" of the last subscription change the server received (null when none). */
    static JSONObject lastUpdate(AlertsServer server) {
        try {
            int n = server.records("subscriptions").length();
            return n == 0 ? null : server.records("subscriptions").getJSONObject(n - 1).getJSONObject("body").getJSONObject("update");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
