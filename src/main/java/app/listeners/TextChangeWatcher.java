/*
 * Reacts to text edits in one of two ways chosen by type: validating the contact form to enable
 * its send button, or feeding a trimmed, normalized search query to the main screen's alert list
 * and refreshing it.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;

import com.google.android.material.textfield.TextInputLayout;
import com.tordelix.tzevaadom.Main;
import com.tordelix.tzevaadom.Settings.Contact;

import app.alerts.ui.AlertListAdapter;


import text.StringUtils;

import java.util.Locale;

/**
 * Shared TextWatcher. The type selects what view is cast to. Types 0 and 3 and above act on text
 * change; types 1 and 2 (watchers internal to the Material library) do nothing here.
 */
public final class TextChangeWatcher implements TextWatcher {
    public final int type;
    public final Object view;

    public TextChangeWatcher(int type, Object view) {
        this.type = type;
        this.view = view;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (this.type) {
            case 0:
                break;
            default:
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        Object obj = this.view;
        switch (this.type) {
            case 0:
                Contact contact = (Contact) obj;
                // Send stays enabled only when the email is non-empty and matches the email
                // pattern, the name is non-empty and the message has 1 to 1000 characters; a
                // 1001-character message disables it, matching the check made again when sending.
                contact.sendButton.setEnabled((contact.emailInput.getText().length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(contact.emailInput.getText()).matches() || contact.nameInput.getText().length() == 0 || contact.messageInput.getText().length() == 0 || contact.messageInput.getText().length() > 1000) ? false : true);
                return;
            case 1:
            case 2:
                return;
            default:
                Main main = (Main) obj;
                AlertListAdapter alertListAdapter = main.adapter;
                String query = s.toString();
                String str = "";
                // The query is kept trimmed in searchQuery; searchOptions holds its lowercase form
                // with every match of the normalizing pattern removed.
                alertListAdapter.searchQuery = query == null ? str : query.trim();
                String str2 = alertListAdapter.searchQuery;
                if (str2 != null) {
                    str = StringUtils.NORMALIZE_PATTERN.matcher(str2.toLowerCase(Locale.ROOT)).replaceAll("");
                }
                alertListAdapter.searchOptions = str;
                // Filtering runs before updateEmptyState so the empty view reflects the new
                // results.
                alertListAdapter.applyFilter();
                main.updateEmptyState();
                return;
        }
    }
}
