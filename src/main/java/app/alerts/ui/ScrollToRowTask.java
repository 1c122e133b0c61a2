package app.alerts.ui;

import androidx.recyclerview.widget.RecyclerView;

/** After a row's city list is collapsed: scroll back up to the row when its top is out of view. */
public final class ScrollToRowTask implements Runnable {
    public final AlertListAdapter adapter;
    public final int position;
    public final int kind;

    public ScrollToRowTask(AlertListAdapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void run() {
        RecyclerView recyclerView = adapter.recyclerView;
        if (recyclerView == null || recyclerView.getLayoutManager() == null) return;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null && holder.itemView.getTop() >= 0) return;
        SnapScroller scroller = new SnapScroller(recyclerView.getContext(), 0);
        scroller.setTargetPosition(position);
        recyclerView.getLayoutManager().startSmoothScroll(scroller);
    }
}
