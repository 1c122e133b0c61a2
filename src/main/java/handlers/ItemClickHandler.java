package handlers;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.tordelix.tzevaadom.AlertView;

import java.util.Collections;

import app.alerts.AlertModel;

/**
 * Row clicks of AlertView's alert list (kind 2): the map zooms to the cities of the clicked alert
 * and the bottom sheet collapses so the map shows.
 */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final int kind;
    public final AlertView alertView;

    public ItemClickHandler(int kind, AlertView alertView) {
        this.kind = kind;
        this.alertView = alertView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (AlertView.currentAlert == null || alertView.map == null) {
            return;
        }
        AlertModel alert = (AlertModel) AlertView.currentAlert.alerts.get(position);
        alertView.drawAlerts(AlertView.mapAlertsToCities(Collections.singletonList(alert)), true);
        if (alertView.bottomSheetBehavior != null) {
            alertView.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
