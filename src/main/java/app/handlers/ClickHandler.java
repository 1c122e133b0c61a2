/*
 * Routes a view click to one of several screen actions, picked by the kind fixed at construction.
 * Kinds 0 to 4 treat the target as Main: show the keyboard for the search field, toggle search,
 * set mode 1 or 2, or flip the hide-expired filter. Any other kind passes the target to
 * FilterRow.handleClick, so the target's real type must match its kind or the cast throws
 * ClassCastException.
 */
package app.handlers;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.alerts.ui.AlertListAdapter;
import com.tordelix.tzevaadom.Main;
import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.UI.Elements.FilterRow;

public final class ClickHandler implements View.OnClickListener {
    public final KeyEvent.Callback target;
    public final int kind;

    public ClickHandler(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
    }

    @Override
    public final void onClick(View view) {
        KeyEvent.Callback callback = this.target;
        switch (kind) {
            case 0:
                Main main = (Main) callback;
                InputMethodManager inputMethodManager = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService can return null; the click then does nothing.
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(main.searchInput, InputMethodManager.SHOW_IMPLICIT);
                    break;
                }
                break;
            case 1:
                ((Main) callback).toggleSearch();
                break;
            case 2:
                ((Main) callback).setMode(1);
                break;
            case 3:
                ((Main) callback).setMode(2);
                break;
            case 4:
                Main activity = (Main) callback;
                AlertListAdapter alertListAdapter = activity.adapter;
                // The flipped value goes to the adapter and its filter first, is then saved with
                // commit(), which writes synchronously, and is finally shown on the chip and the
                // empty-state view.
                boolean hideExpired = !alertListAdapter.hideExpired;
                alertListAdapter.hideExpired = hideExpired;
                alertListAdapter.applyFilter();
                PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putBoolean(activity.getString(R.string.hide_expired_alerts), hideExpired).commit();
                activity.setFilterChipState(hideExpired, true);
                activity.updateEmptyState();
                break;
            default:
                FilterRow.handleClick((FilterRow) callback);
                break;
        }
    }
}
