/*
 * Serves as one click listener for many screens: the type chosen at construction picks the branch
 * in onClick and the class that the stored object is cast to. Branches submit the contact form,
 * flip a switch or check box, delegate to a panel or click action, collapse a toolbar, share an
 * alert or instruction as plain text through a chooser, or close an overlay. A type paired with an
 * object of the wrong class fails with a cast error only when clicked.
 */
package app.listeners;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.tordelix.tzevaadom.AlertView;
import com.tordelix.tzevaadom.InstructionView;
import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.Settings.Contact;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

import work.WorkRequests;

import alerts.AlertGroup;
import alerts.ThreatType;

import app.alerts.AlertModel;
import app.alerts.holders.SwitchItemHolder;
import threats.ThreatItemHolder;

import overlay.OverlayController;

import panels.PanelController;

import viewactions.ClickAction;

import org.json.JSONObject;

public final class ClickActionListener implements View.OnClickListener {
    /**
     * Codes 0, 1, 2, 6, 10, 11, 12 and 13 have their own branches; any other code is handled as an
     * overlay close.
     */
    public final int type;
    public final Object view;

    public ClickActionListener(PanelController panelController) {
        this.type = 6;
        Objects.requireNonNull(panelController);
        this.view = panelController;
    }

    /**
     * Type 14 has no case of its own and runs the default branch.
     */
    public ClickActionListener(OverlayController overlayController) {
        this.type = 14;
        Objects.requireNonNull(overlayController);
        this.view = overlayController;
    }

    @Override
    public final void onClick(View v) {
        Object obj = this.view;
        switch (this.type) {
            case 0:
                final Contact contact = (Contact) obj;
                try {
                    final JSONObject jSONObject = new JSONObject();
                    // Reuses the user id found for this contact, creating one only when none
                    // exists.
                    String userId = WorkRequests.findUserId(contact);
                    if (userId == null) {
                        userId = WorkRequests.createUserId(contact);
                    }
                    jSONObject.put("userId", userId);
                    jSONObject.put("platform", "ANDROID");
                    jSONObject.put("settings", contact.buildDiagnosticsJson());
                    // The request goes out only if the email is non-empty and valid, the name is
                    // non-empty and the message has 1 to 1000 characters; otherwise the click does
                    // nothing. Any exception while building the body also ends the click quietly.
                    if (contact.emailInput.getText().length() != 0 && Patterns.EMAIL_ADDRESS.matcher(contact.emailInput.getText()).matches()) {
                        jSONObject.put("email", contact.emailInput.getText());
                        if (contact.nameInput.getText().length() != 0) {
                            jSONObject.put("name", contact.nameInput.getText());
                            if (contact.messageInput.getText().length() != 0 && contact.messageInput.getText().length() <= 1000) {
                                jSONObject.put("message", contact.messageInput.getText());
                                // Relabels and disables the button before the task starts so a
                                // second click cannot queue a duplicate send.
                                contact.sendButton.setText(contact.getText(R.string.sending));
                                contact.sendButton.setEnabled(false);
                                new RequestTask(contact, 0, jSONObject).execute(new String[0]);
                            }
                        }
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                CompoundButton compoundButton = ((SwitchItemHolder) obj).toggle;
                // Clicking the row flips its switch, so the whole row acts as the toggle.
                compoundButton.setChecked(!compoundButton.isChecked());
                return;
            case 2:
                CompoundButton checkBox = ((ThreatItemHolder) obj).checkBox;
                checkBox.setChecked(!checkBox.isChecked());
                return;
            case 6:
                ((PanelController) obj).handleClick();
                return;
            case 10:
                ((ClickAction) obj).perform();
                return;
            case 11:
                Toolbar toolbar = (Toolbar) obj;
                // Collapses the expanded action view, if there is one.
                toolbar.collapseActionView();
                return;
            case 12:
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                // currentAlert is a static read at click time; with none, only the app share text
                // is sent.
                AlertGroup currentAlert = AlertView.currentAlert;
                AlertView alertView = (AlertView) obj;
                String string;
                if (currentAlert == null) {
                    string = alertView.getString(R.string.app_share_text) + "\nhttps://shareapp.example/";
                } else {
                    // Builds the shared text: threat names and time, then each alert's areas.
                    ArrayList<String> threatNames = new ArrayList<>();
                    // Keeps each label once in first-seen order, so two threats with the same
                    // label yield one name.
                    for (ThreatType threatType : (ArrayList<ThreatType>) AlertView.currentAlert.threatTypes) {
                        String name = threatType.getThreatLabel(alertView);
                        if (!threatNames.contains(name)) {
                            threatNames.add(name);
                        }
                    }
                    // Header form: *A, B (times):*, prefixed with the drill label when the alert
                    // is only a drill.
                    String shareText = "*" + TextUtils.join(", ", threatNames) + " (" + AppUtils.formatDates(AlertView.currentAlert.getAlertTimes()) + "):*";
                    if (AlertView.currentAlert.isDrillOnly()) {
                        shareText = alertView.getString(R.string.drill_alert) + " | " + shareText;
                    }
                    for (AlertModel alert : (ArrayList<AlertModel>) AlertView.currentAlert.alerts) {
                        // alert.time is in seconds and becomes milliseconds for Date, e.g. 90
                        // becomes 90000; it prints in the default time zone as 24-hour HH:mm:ss.
                        shareText = shareText + "\n\n_" + new SimpleDateFormat("HH:mm:ss").format(new Date(alert.time * 1000L)) + ":_";
                        HashMap groups = alert.groupCitiesByZone();
                        for (String key : (Set<String>) groups.keySet()) {
                            // Adds one line per zone listing its cities comma-separated; zone
                            // order follows the map's iteration order.
                            shareText = shareText + "\n*" + key + ":* " + TextUtils.join(", ", (Iterable) groups.get(key));
                        }
                    }
                    string = shareText + "\n\n" + alertView.getString(R.string.app_share_text) + "\nhttps://shareapp.example/";
                }
                intent.putExtra("android.intent.extra.TEXT", string);
                alertView.startActivity(Intent.createChooser(intent, alertView.getString(R.string.share)));
                return;
            case 13:
                Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.setType("text/plain");
                // Shares the instruction's title, time text and body, then the app share text,
                // separated by blank lines.
                intent2.putExtra("android.intent.extra.TEXT", ((InstructionView) obj).message.getTitle(((InstructionView) obj)) + "\n" + ((InstructionView) obj).message.getTimeText() + "\n\n" + ((InstructionView) obj).message.getBody(((InstructionView) obj)) + "\n\n" + ((InstructionView) obj).getString(R.string.app_share_text) + "\nhttps://shareapp.example/");
                ((InstructionView) obj).startActivity(Intent.createChooser(intent2, ((InstructionView) obj).getString(R.string.share)));
                return;
            default:
                OverlayController overlayController = (OverlayController) obj;
                // Marks the overlay state as 2 before finishing its activity; every type without
                // its own case ends here.
                overlayController.state = 2;
                overlayController.activity.finish();
                return;
        }
    }

    /**
     * Unlike the two typed constructors, this one stores any type and object without a null check.
     */
    public ClickActionListener(int type, Object view) {
        this.type = type;
        this.view = view;
    }
}
