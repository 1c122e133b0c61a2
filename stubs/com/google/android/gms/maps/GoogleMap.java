/*
 * Stand-in for the Google Maps SDK's GoogleMap. Nothing is rendered: the map keeps what it was
 * given (markers, polygons, the last camera move, max zoom, style, info-window adapter, my-location
 * layer) in public fields, so a run can read what the app drew.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public final List<MarkerOptions> markers = new ArrayList<>();
    public final List<PolygonOptions> polygons = new ArrayList<>();
    /** The last camera move, null before the first. */
    public CameraUpdate camera;
    public float maxZoom = 21f;
    public MapStyleOptions mapStyle;
    public InfoWindowAdapter infoWindowAdapter;
    public boolean myLocationEnabled;
    private final UiSettings uiSettings = new UiSettings();

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        return new Marker(options);
    }

    public Polygon addPolygon(PolygonOptions options) {
        polygons.add(options);
        return new Polygon(options);
    }

    /** Removes the markers and polygons. */
    public void clear() {
        markers.clear();
        polygons.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return true;
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = maxZoomPreference;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }
}
