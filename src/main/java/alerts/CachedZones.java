package alerts;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A city's polygon from the polygons data: [[lat, lng], ...]. points, items and zones are the same
 * list of corners.
 */
public final class CachedZones {
    public final ArrayList<LatLng> points = new ArrayList<>();
    public final ArrayList<LatLng> items = points;
    public final ArrayList<LatLng> zones = points;

    /** Entries that are not [lat, lng] pairs are skipped. */
    public CachedZones(JSONArray corners) {
        for (int i = 0; corners != null && i < corners.length(); i++) {
            JSONArray pair = corners.optJSONArray(i);
            if (pair != null && pair.length() >= 2) {
                points.add(new LatLng(pair.optDouble(0), pair.optDouble(1)));
            }
        }
    }

    /** True once polygon data is present; City loads it again until then. */
    public final boolean isLoaded() {
        return !points.isEmpty();
    }

    public final boolean hasPolygon() {
        return points.size() >= 3;
    }

    public final boolean isValid() {
        return hasPolygon();
    }

    public final boolean hasZones() {
        return hasPolygon();
    }

    /** The polygon in color, its fill with the given alpha (0-255). */
    public final PolygonOptions toPolygonOptions(int color, int alpha) {
        return new PolygonOptions()
                .addAll(points)
                .strokeColor(color)
                .strokeWidth(2f)
                .fillColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public final PolygonOptions toPolygon(int color, int alpha) {
        return toPolygonOptions(color, alpha);
    }

    public final PolygonOptions createPolygon(int color, int alpha) {
        return toPolygonOptions(color, alpha);
    }
}
