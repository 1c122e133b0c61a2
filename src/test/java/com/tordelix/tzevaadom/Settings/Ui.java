package com.tordelix.tzevaadom.Settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.SSE.Monitor;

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

    /** Presses OK on the dialog in front. */
    static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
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

    /** In an open picker, taps the rows showing these labels, then OK. */
    static void pick(DialogPreference picker, String... labels) {
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        ListView list = dialog.findViewById(R.id.selectCityListView);
        for (String label : labels) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (label.contentEquals(((TextView) row.findViewById(R.id.threat_name)).getText())) row.performClick();
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Moves a volume bar one step down with the keyboard, as a user of the screen can. */
    static void volumeDown(PreferenceActivity screen, Preference volume) {
        SeekBar bar = volume.getView(null, screen.getListView()).findViewById(Resources.getSystem().getIdentifier("seekbar", "id", "android"));
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
    }

    static boolean toldMonitor(Application app) {
        return shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(Monitor.class.getName()));
    }
}
