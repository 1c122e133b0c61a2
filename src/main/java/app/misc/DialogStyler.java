package app.misc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.Button;

/** Styles a shown dialog in the app's theme: its button takes the theme's accent colour. */
public final class DialogStyler {
    private DialogStyler() {
    }

    public static void applyTheme(AlertDialog dialog, Context context) {
        TypedValue accent = new TypedValue();
        if (!context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)) {
            return;
        }
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextColor(accent.data);
        }
    }
}
