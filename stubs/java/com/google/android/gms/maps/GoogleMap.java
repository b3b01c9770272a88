/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps, Play services, not served): a
 * map that draws nothing but keeps its markers and their state, the region it shows and its
 * marker click listener. showRegion and tap are what the user's gestures do on a real map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        /** True when the click is handled. */
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private int nextMarkerId;
    private OnMarkerClickListener markerClickListener;
    private LatLngBounds region = new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 180));

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, "m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Projection getProjection() {
        return new Projection(new VisibleRegion(region));
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        // Google Maps' GoogleMap has no way to list its markers; this returns a copy, so changing
        // the list leaves the map's markers as they are.
        return new ArrayList<>(markers);
    }

    /** The user pans and zooms the map to show the given region. */
    public void showRegion(LatLngBounds region) {
        this.region = region;
    }

    /** The user taps the marker; returns whether the listener handled it. */
    public boolean tap(Marker marker) {
        return markers.contains(marker) && markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }
}
