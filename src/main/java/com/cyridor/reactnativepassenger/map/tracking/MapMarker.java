/*
 * Map-library-independent marker handle that trackers position, rotate and style; GoogleMapMarker
 * forwards each call to a Google Maps marker.
 */
package com.cyridor.reactnativepassenger.map.tracking;

import android.graphics.Bitmap;

import com.cyridor.devicetracker.datatypes.GeoPoint;

public interface MapMarker {

    String getId();

    void setVisible(boolean visible);

    void setPosition(GeoPoint position);

    void setBearing(float bearing);

    void remove();

    void setIcon(Bitmap icon);

    void setAnchor(float x, float y);

    void setTitle(String title);
}
