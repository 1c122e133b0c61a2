/*
 * Shows a system message's full text in a dialog when its row is tapped. The message's title and
 * body are read through the host activity, and the body is turned into simple HTML before display.
 */
package dialogs;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;

import com.tordelix.tzevaadom.Main;
import com.tordelix.tzevaadom.R;

import alerts.PushNotification;

/** Tap on a system message row: the whole message in a dialog (*text* shown bold). */
public final class AlertDialogHelper implements View.OnClickListener {
    public final Main main;
    public final PushNotification message;

    public AlertDialogHelper(Main main, PushNotification message) {
        this.main = main;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // Each pair of asterisks becomes a bold span, e.g. "a *b* c" gives "a <b>b</b> c"; the
        // lazy match stops at the nearest closing asterisk and does not cross a newline. Newlines
        // become <br> afterwards, because HTML ignores plain line breaks.
        String html = message.getBody(main).replaceAll("\\*(.*?)\\*", "<b>$1</b>").replace("\n", "<br>");
        new AlertDialog.Builder(main)
                .setTitle(message.getTitle(main))
                .setMessage(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY))
                .setPositiveButton(main.getString(R.string.ok), null)
                .show();
    }
}
