/*
 * Handles preference changes on the secondary settings screen, with a mode fixed at construction
 * choosing the behaviour. Mode 0 sends the new switch value to SettingsUpdateTask. Other modes
 * turn the secondary service status off or start a download, in the same way as the location
 * listener.
 */
package app.listeners;

import android.preference.Preference;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.Services.DownloadObbWorker;
import com.tordelix.tzevaadom.Settings.Secondary;

import prefs.PrefsUtil;

public final class SecondaryPreferenceListener implements Preference.OnPreferenceChangeListener {
    public final int mode;
    public final Secondary screen;

    public SecondaryPreferenceListener(Secondary screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        switch (this.mode) {
            case 0:
                // The new value arrives as an Object, so it is parsed from its string form;
                // anything other than "true" (ignoring case) gives false.
                boolean parseBoolean = Boolean.parseBoolean(obj.toString());
                Secondary settings = this.screen;
                new SettingsUpdateTask(settings, settings, parseBoolean, 1).execute(new String[0]);
                // Returning false stops the preference storing the value now; SettingsUpdateTask
                // receives the screen twice, the parsed value and 1.
                return false;
            default:
                Secondary settings2 = this.screen;
                // A checked service is switched off by storing false under the secondary status
                // key; an unchecked one starts a download with an AppUtils(this, 4) callback, and
                // true lets the change be saved.
                if (settings2.serviceSwitch.isChecked()) {
                    Secondary settings3 = this.screen;
                    PrefsUtil.putBoolean(settings3, settings3.getString(R.string.prefs_secondary_service_status), false);
                } else {
                    Secondary settings4 = this.screen;
                    DownloadObbWorker.startDownload(settings4, new AppUtils(this, 4));
                }
                return true;
        }
    }
}
