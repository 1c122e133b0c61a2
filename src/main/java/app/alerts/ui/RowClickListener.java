/*
 * Handles taps that collapse or expand one row of AlertListAdapter, keyed by the AlertGroup id in
 * the adapter's expandedIds set. Either action first resolves the holder's current adapter
 * position, then updates the set and redraws that position with notifyItemChanged. Collapsing also
 * posts a ScrollToRowTask for the same position; expanding does not scroll.
 */
package app.alerts.ui;

import alerts.AlertGroup;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RowClickListener implements View.OnClickListener {
    // 0 collapses the row, any other value expands it
    public final int action;
    public final RowViewHolder holder;
    public final AlertGroup item;
    public final AlertListAdapter owner;

    @Override
    public final void onClick(View view) {
        int i = this.action;
        RowViewHolder viewHolder = this.holder;
        AlertListAdapter alertListAdapter = this.owner;
        switch (i) {
            case 0:
                alertListAdapter.getClass();
                RecyclerView recyclerView = alertListAdapter.recyclerView;
                // -1 means no RecyclerView is attached or the holder has no current position
                // (RecyclerView.NO_POSITION), for example while it is being removed; the tap is
                // then ignored.
                int adapterPositionFor = recyclerView == null ? -1 : viewHolder.getAdapterPosition();
                if (adapterPositionFor != -1) {
                    // The id is removed before notifyItemChanged so the rebind sees the row as
                    // collapsed.
                    alertListAdapter.expandedIds.remove(this.item.id);
                    alertListAdapter.notifyItemChanged(adapterPositionFor);
                    View listView = alertListAdapter.recyclerView;
                    if (listView != null) {
                        // Posted rather than run now, so the scroll happens after the shrunk row
                        // has been laid out.
                        listView.post(new ScrollToRowTask(alertListAdapter, adapterPositionFor, 1));
                        return;
                    }
                    return;
                }
                return;
            default:
                alertListAdapter.getClass();
                RecyclerView recyclerView2 = alertListAdapter.recyclerView;
                int adapterPositionFor2 = recyclerView2 == null ? -1 : viewHolder.getAdapterPosition();
                if (adapterPositionFor2 != -1) {
                    alertListAdapter.expandedIds.add(this.item.id);
                    alertListAdapter.notifyItemChanged(adapterPositionFor2);
                    return;
                }
                return;
        }
    }

    public RowClickListener(AlertListAdapter alertListAdapter, RowViewHolder viewHolder, AlertGroup alertGroup, int i) {
        this.action = i;
        this.owner = alertListAdapter;
        this.holder = viewHolder;
        this.item = alertGroup;
    }
}
