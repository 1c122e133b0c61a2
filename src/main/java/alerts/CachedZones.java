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

    /** True when the point lies inside the polygon (even-odd rule). */
    public final boolean contains(double lat, double lng) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i), b = points.get(j);
            if ((a.longitude > lng) != (b.longitude > lng)
                    && lat < (b.latitude - a.latitude) * (lng - a.longitude) / (b.longitude - a.longitude) + a.latitude) {
                inside = !inside;
            }
        }
        return inside;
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
