package app.listeners;

import android.preference.Preference;

import com.tordelix.tzevaadom.Services.DownloadObbWorker;
import com.tordelix.tzevaadom.Settings.Flash;
import com.tordelix.tzevaadom.Settings.Instruction;

import app.settings.SettingsHost;
import prefs.PrefsUtil;

/**
 * The switches that need the offline cities data: kind 0 the Flash alerts switch, kind 1 the
 * Instruction service switch. Turning one off stores false; turning it on starts the download,
 * whose AppUtils callback (mode 0 for Flash, 2 for Instruction) sets the switch by its result.
 */
public final class SettingsPreferenceListener implements Preference.OnPreferenceChangeListener {
    public final SettingsHost host;
    public final int kind;

    public SettingsPreferenceListener(SettingsHost host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        boolean checked = kind == 0 ? ((Flash) host).flashSwitchPreference.isChecked() : ((Instruction) host).serviceSwitch.isChecked();
        if (checked) {
            PrefsUtil.putBoolean(host, preference.getKey(), false);
        } else {
            DownloadObbWorker.startDownload(host, new AppUtils(this, kind == 0 ? 0 : 2));
        }
        return true;
    }
}
