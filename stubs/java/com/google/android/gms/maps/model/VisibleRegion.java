/* Stand-in for Google Maps' VisibleRegion (com.google.android.gms.maps.model): the region the map shows. */
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    /**
     * Google Maps' VisibleRegion also has the four corner points, which this stub lacks.
     */
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
