/* Stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps.model): how a new marker starts. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    boolean visible = true;

    /** Flat markers turn with the map when drawn, which this stand-in does not do. */
    public MarkerOptions flat(boolean flat) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
