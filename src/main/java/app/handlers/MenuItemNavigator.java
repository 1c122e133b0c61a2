/*
 * Menu click listener that opens another screen from Main: kind 0 opens General with
 * citiesSelection set to false, and every other kind opens MapHistoryView.
 */
package app.handlers;

import android.content.Intent;
import android.view.MenuItem;

import com.tordelix.tzevaadom.Main;
import com.tordelix.tzevaadom.MapHistoryView;
import com.tordelix.tzevaadom.Settings.General;

public final class MenuItemNavigator implements MenuItem.OnMenuItemClickListener {
    public final int kind;
    public final Main main;

    public MenuItemNavigator(Main main, int i) {
        this.kind = i;
        this.main = main;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Main main = this.main;
        switch (kind) {
            case 0:
                Intent intent = new Intent();
                intent.setClass(main, General.class);
                intent.putExtra("citiesSelection", false);
                main.startActivity(intent);
                // Returning true marks the click as handled, so the menu does no further handling
                // for it.
                return true;
            default:
                Intent intent2 = new Intent();
                intent2.setClass(main, MapHistoryView.class);
                main.startActivity(intent2);
                return true;
        }
    }
}
