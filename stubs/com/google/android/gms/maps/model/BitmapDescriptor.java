/* Stand-in for the Google Maps SDK's BitmapDescriptor: a marker image, here the default pin's hue. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
