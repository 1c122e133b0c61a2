/* Stand-in for the Google Maps SDK's CameraUpdate: a camera move, kept as what was asked for. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    /** The centre asked for (a bounds move asks for the bounds' centre). */
    public final LatLng target;
    /** The zoom asked for, or -1 for a bounds move. */
    public final float zoom;
    /** The bounds asked for, or null for a centre-and-zoom move. */
    public final LatLngBounds bounds;
    public final int width;
    public final int height;
    public final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
