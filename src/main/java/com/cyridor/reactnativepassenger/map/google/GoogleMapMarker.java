/*
 * Adapts a Google Maps Marker to the MapMarker interface by forwarding each call to the wrapped
 * marker and converting types where they differ.
 */
package com.cyridor.reactnativepassenger.map.google;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.reactnativepassenger.map.tracking.MapMarker;

public class GoogleMapMarker implements MapMarker {

    private Marker marker;

    public GoogleMapMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public String getId() {
        return marker.getId();
    }

    @Override
    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    @Override
    public void setPosition(GeoPoint position) {
        // GeoPoint is converted to LatLng, which takes latitude first.
        marker.setPosition(new LatLng(position.latitude, position.longitude));
    }

    @Override
    public void setBearing(float bearing) {
        // Bearing maps to marker rotation in degrees clockwise; on a flat marker the rotation is
        // relative to the map.
        marker.setRotation(bearing);
    }

    @Override
    public void remove() {
        marker.remove();
    }

    @Override
    public void setIcon(Bitmap icon) {
        // The Bitmap is wrapped in a new BitmapDescriptor on each call.
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
    }

    @Override
    public void setAnchor(float x, float y) {
        marker.setAnchor(x, y);
    }

    @Override
    public void setTitle(String title) {
        marker.setTitle(title);
    }
}
