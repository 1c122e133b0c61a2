/*
 * Copies each toggle of a threat row's check into its ThreatItem and into the picker preference's
 * checkedStates, so both agree with what the row shows.
 */
package threats;

import android.widget.CompoundButton;

import com.tordelix.tzevaadom.UI.Elements.ThreatsMultiSelectPreference;

import app.alerts.ui.AlertHistoryAdapter;

/**
 * Keeps a threat row's check in the item and in the preference's checkedStates at its index.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final AlertHistoryAdapter adapter;
    public final int index;
    public final ThreatItemHolder holder;
    public final ThreatItem item;

    public CheckedChangeListener(AlertHistoryAdapter adapter, int index, ThreatItemHolder holder, ThreatItem item) {
        this.adapter = adapter;
        this.index = index;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // adapter.host must be the ThreatsMultiSelectPreference and index must lie within its
        // checkedStates; otherwise the cast or the store throws after item has already been
        // updated.
        item.checked = checked;
        ((ThreatsMultiSelectPreference) adapter.host).checkedStates[index] = checked;
    }
}
