/*
 * Menu item listener that toggles a bottom sheet. A sheet in any state other than hidden is
 * hidden. A hidden sheet first gets the muted or the unmuted layout shown, with a matching icon,
 * and is then expanded.
 */
package app.handlers;

import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import app.sound.SoundPlayer;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.tordelix.tzevaadom.Main;

public final class SheetToggleMenuListener implements MenuItem.OnMenuItemClickListener {
    public final BottomSheetBehavior sheetBehavior;
    public final LinearLayout layoutA;
    public final LinearLayout layoutB;
    public final MenuItem menuItem;
    public final Main main;

    public SheetToggleMenuListener(Main main2, BottomSheetBehavior bottomSheetBehavior, LinearLayout linearLayout, LinearLayout linearLayout2, MenuItem menuItem2) {
        this.main = main2;
        this.sheetBehavior = bottomSheetBehavior;
        this.layoutA = linearLayout;
        this.layoutB = linearLayout2;
        this.menuItem = menuItem2;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The clicked item passed in is not used; the icon updates go to the menu item given at
        // construction.
        BottomSheetBehavior bottomSheetBehavior = this.sheetBehavior;
        // Unless the sheet is hidden, it is only hidden and the mute views are left untouched.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }
        View view = this.layoutB;
        View view2 = this.layoutA;
        Main main = this.main;
        // When muted, layoutA is shown, layoutB is hidden and the icon gets true; when not muted
        // the layouts swap and the icon gets false. updateMuteStatus runs only on the muted path.
        if (SoundPlayer.isMuted(main)) {
            main.updateMuteStatus();
            view2.setVisibility(0);
            view.setVisibility(8);
            main.updateMuteIcon(this.menuItem, true);
        } else {
            view2.setVisibility(8);
            view.setVisibility(0);
            main.updateMuteIcon(this.menuItem, false);
        }
        // The sheet expands only after the layouts are set, so it opens already showing the right
        // one.
        this.sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        return true;
    }
}
