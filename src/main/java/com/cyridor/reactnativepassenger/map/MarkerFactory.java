/*
 * Creates a map marker placed at the given latitude and longitude.
 */
package com.cyridor.reactnativepassenger.map;

import com.cyridor.reactnativepassenger.map.tracking.MapMarker;

public interface MarkerFactory {

    MapMarker createMarker(double lat, double lng);

}
