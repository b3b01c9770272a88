/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): keeps the state that shows
 * (position, rotation, icon, title, visibility) and leaves its map when removed. Ids are unique
 * per map.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> map;
    private final String id;
    private LatLng position;
    private boolean visible;
    private float rotation;
    private BitmapDescriptor icon;
    private String title;

    /** Made by GoogleMap.addMarker, which passes its list of markers. */
    public Marker(List<Marker> map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.position = options.position;
        this.visible = options.visible;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /** The icon set last, null for the default pin. */
    public BitmapDescriptor getIcon() {
        // Google Maps' Marker has no icon getter.
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** The anchor only places the icon when drawn, which this stand-in does not do. */
    public void setAnchor(float anchorU, float anchorV) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void remove() {
        map.remove(this);
    }
}
