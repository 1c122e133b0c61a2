/*
 * Opens the detail screen for a tapped alert list entry. An entry with an AlertGroup goes to
 * AlertView, which receives the group through the static AlertView.currentAlert. Otherwise an
 * entry with a PushNotification starts InstructionView, and an entry with neither does nothing.
 * Both paths first call Main.hideSearchIfEmpty on the host's activity.
 */
package app.alerts.ui;

import android.content.Intent;
import android.view.View;

import alerts.AlertEntry;
import alerts.AlertGroup;
import alerts.PushNotification;

import com.tordelix.tzevaadom.AlertView;
import com.tordelix.tzevaadom.InstructionView;
import com.tordelix.tzevaadom.Main;

import app.host.MainHost;

public final class OpenAlertListener implements View.OnClickListener {
    public final MainHost host;
    public final AlertEntry payload;

    @Override
    public final void onClick(View view) {
        AlertEntry alertEntry = this.payload;
        AlertGroup alertGroup = alertEntry.alert;
        MainHost mainHost = this.host;
        if (alertGroup != null) {
            Main main = (Main) mainHost.activity;
            Main.hideSearchIfEmpty(main);
            // Set before startActivity so the new activity finds the group when it starts; when an
            // entry carries both, the alert group wins.
            AlertView.currentAlert = alertGroup;
            Intent intent = new Intent();
            intent.setClass(main, AlertView.class);
            main.startActivity(intent);
            return;
        }
        PushNotification notification = alertEntry.notification;
        if (notification != null) {
            Main main2 = (Main) mainHost.activity;
            Main.hideSearchIfEmpty(main2);
            InstructionView.start(main2, notification);
        }
    }

    public OpenAlertListener(AlertEntry alertEntry, MainHost mainHost) {
        this.payload = alertEntry;
        this.host = mainHost;
    }
}
