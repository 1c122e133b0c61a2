/*
 * Stand-in for com.sevenfronts.sf.Sf, an outside helper known only from its two callers in
 * MapHistoryView: threats(JSONObject) on a city's threat counts (its result is not used) and
 * icon(MarkerOptions) on each history marker. Written from those calls: threats gives the total
 * of the counts, icon gives the marker the red default pin of the history map.
 */
package com.sevenfronts.sf;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONObject;

import java.util.Iterator;

public final class Sf {
    private Sf() {
    }

    public static int threats(JSONObject threats) {
        int total = 0;
        for (Iterator<String> keys = threats.keys(); keys.hasNext(); ) {
            total += threats.optInt(keys.next(), 0);
        }
        return total;
    }

    public static MarkerOptions icon(MarkerOptions marker) {
        return marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
    }
}
