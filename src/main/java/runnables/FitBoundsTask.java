package runnables;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.tordelix.tzevaadom.AlertView;
import com.tordelix.tzevaadom.InstructionView;
import com.tordelix.tzevaadom.MapHistoryView;

import java.util.List;

/**
 * Fits a map's camera to bounds once the map view has been laid out (posted to that view). kind
 * picks the screen that holds the map: 1 AlertView, 2 InstructionView, 4 MapHistoryView. The
 * padding is an eighth of the view's shorter side; when the fit fails the camera centres on the
 * first point at zoom 12.
 */
public final class FitBoundsTask implements Runnable {
    public final Object host;
    public final View mapView;
    public final LatLngBounds bounds;
    public final List<LatLng> points;
    public final int kind;

    public FitBoundsTask(Object host, View mapView, LatLngBounds bounds, List<LatLng> points, int kind) {
        this.host = host;
        this.mapView = mapView;
        this.bounds = bounds;
        this.points = points;
        this.kind = kind;
    }

    @Override
    public final void run() {
        GoogleMap map;
        switch (kind) {
            case 1:
                map = ((AlertView) host).map;
                break;
            case 2:
                map = ((InstructionView) host).googleMap;
                break;
            default:
                map = ((MapHistoryView) host).map;
                break;
        }
        if (map == null) {
            return;
        }
        try {
            int width = mapView.getWidth();
            int height = mapView.getHeight();
            int padding = Math.min(width, height) / 8;
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));
        } catch (Exception e) {
            try {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 12f));
            } catch (Exception ignored) {
            }
        }
    }
}
