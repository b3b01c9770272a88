/*
 * Builds MapMarker instances by adding markers to one GoogleMap and wrapping each in a
 * GoogleMapMarker.
 */
package com.cyridor.reactnativepassenger.map.google;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyridor.reactnativepassenger.map.MarkerFactory;
import com.cyridor.reactnativepassenger.map.tracking.MapMarker;

public class GoogleMarkerFactory implements MarkerFactory {

    final GoogleMap map;

    public GoogleMarkerFactory(GoogleMap map) {
        this.map = map;
    }


    @Override
    public MapMarker createMarker(double lat, double lng) {
        // Markers start flat, so they rotate with the map, and hidden, so nothing shows until
        // setVisible(true) is called.
        Marker marker = map.addMarker(new MarkerOptions().flat(true).position(new LatLng(lat, lng)).visible(false));

        return new GoogleMapMarker(marker);
    }
}
