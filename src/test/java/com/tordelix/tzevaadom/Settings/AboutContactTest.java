/*
 * Robolectric tests for the About and Contact screens. About must show readable text with exactly
 * one link, and that link must open a view intent. Contact must enable its send button only for a
 * complete, valid form, then post it to the local alerts server and finish once the answer dialog
 * is confirmed. The contact test starts the server through TestEnv and stops it in a finally
 * block, so a failing assertion does not leave it running.
 */
package com.tordelix.tzevaadom.Settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.TestEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AlertsServer;

@RunWith(RobolectricTestRunner.class)
public class AboutContactTest {
    @Test
    public void aboutShowsTextWithWorkingLink() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        TextView text = about.findViewById(R.id.textView_about);
        // The window background is read as a ColorDrawable. Both the plain text colour and the
        // default link colour must reach a 4.5:1 contrast ratio against it.
        int window = ((ColorDrawable) about.getWindow().getDecorView().getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(text.getCurrentTextColor(), window) >= 4.5 && ColorUtils.calculateContrast(text.getLinkTextColors().getDefaultColor(), window) >= 4.5);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        // Clicking the span must start an ACTION_VIEW activity whose data string is the span's own
        // URL, so the link target is checked without being written into the test.
        links[0].onClick(text);
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(links[0].getURL(), opened.getDataString());
    }

    @Test
    public void contactSendsOnlyAValidFormAndClosesAfterTheAnswer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AlertsServer server = TestEnv.startServer(context);
        try {
            Contact contact = Robolectric.buildActivity(Contact.class).setup().get();
            contact.nameInput.setText("Dana");
            contact.messageInput.setText("The alerts come late");
            // This address has no top-level domain, so the form stays unsendable even though the
            // other fields are filled.
            contact.emailInput.setText("dana@example");
            assertFalse(contact.sendButton.isEnabled());
            contact.emailInput.setText("dana@example.com");
            assertTrue(contact.sendButton.isEnabled());
            contact.nameInput.setText("");
            assertFalse(contact.sendButton.isEnabled());
            contact.nameInput.setText("Dana");
            // A message of 1001 'a' characters is refused, while the 20-character message two
            // lines below is accepted, so the length limit lies between the two.
            contact.messageInput.setText(new String(new char[1001]).replace('\0', 'a'));
            assertFalse(contact.sendButton.isEnabled());
            contact.messageInput.setText("The alerts come late");
            assertTrue(contact.sendButton.isEnabled());

            contact.sendButton.performClick();
            // The button is already disabled right after the click, before the dialog check that
            // follows.
            assertFalse(contact.sendButton.isEnabled());
            Ui.waitFor(() -> Ui.dialog() != null);
            // The first recorded contact request carries the form together with a settings
            // snapshot, and the primary alerts flag and the platform version are read from that
            // snapshot.
            JSONObject sent = server.records("contact").getJSONObject(0).getJSONObject("body");
            assertEquals("dana@example.com", sent.getString("email"));
            assertEquals("The alerts come late", sent.getString("message"));
            assertTrue(sent.getJSONObject("settings").getJSONObject("primary").getBoolean("enabled"));
            assertEquals("1.0", sent.getJSONObject("settings").getJSONObject("app").getString("platformVersion"));
            assertEquals(context.getString(R.string.contact_sent), Ui.message(Ui.dialog()));
            Ui.ok();
            assertTrue(contact.isFinishing());
        } finally {
            server.stop();
        }
    }
}
