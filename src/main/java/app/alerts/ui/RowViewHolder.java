/*
 * Holds the views of one alert list row for RecyclerView reuse; the fields start null and this
 * constructor does not assign them.
 */
package app.alerts.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RowViewHolder extends RecyclerView.ViewHolder {
    public TextView detailText;
    public TextView extraText;
    public LinearLayout container;
    public TextView statusText;
    public TextView titleText;

    public RowViewHolder(View view) {
        super(view);
    }
}
