/*
 * Handles changes to preferences on the General settings screen, one listener per preference, with
 * kind choosing the branch. Kind 0 sends the main switch's new value off through a background
 * SettingsUpdateTask. Kind 1 sends a broadcast aimed at Monitor and shows a dialog that cannot be
 * cancelled. Any other kind either starts the offline-data download or only shows instructions for
 * turning it off.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.SSE.Monitor;
import com.tordelix.tzevaadom.Services.DownloadObbWorker;
import com.tordelix.tzevaadom.Settings.General;
import prefs.PrefsUtil;

public final class GeneralPreferenceListener implements Preference.OnPreferenceChangeListener {
    public final int kind;
    public final General general;

    public GeneralPreferenceListener(General general, int i) {
        this.kind = i;
        this.general = general;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        General general = this.general;
        switch (this.kind) {
            case 0:
                // The switch is only updated once the task has saved the new value
                new SettingsUpdateTask(general, general, Boolean.parseBoolean(obj.toString()), 0).execute(new String[0]);
                // Returning false rejects the change for now, so the preference keeps its old
                // value until the task's result arrives.
                return false;
            case 1:
                int i = Monitor.status;
                general.sendBroadcast(new Intent(general, Monitor.class));
                new AlertDialog.Builder(general).setMessage(R.string.enabled_monitor_message).setPositiveButton(R.string.ok, new DialogClickListener(1, this)).setCancelable(false).create().show();
                return true;
            default:
                // An unchecked file preference means it is being turned on, which starts the
                // download. An already checked one only gets instructions. In both cases returning
                // true lets the new value be stored.
                if (!general.readingFilePreference.isChecked()) {
                    DownloadObbWorker.startDownload(general, new AppUtils(this, 1));
                    return true;
                }
                PrefsUtil.showMessage(general, general.getString(R.string.disable_offline_protection_instructions), false);
                return true;
        }
    }
}
