/*
 * Axis-aligned longitude/latitude rectangle held as a min and a max GeoPoint, read from and
 * written to JSON as an object whose "min" and "max" entries are point objects. The centre and the
 * containment test work directly on the corner coordinates.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundingBox {

    public GeoPoint min = new GeoPoint();
    public GeoPoint max = new GeoPoint();

    public static final String MIN_KEY = "min";
    public static final String MAX_KEY = "max";

    /**
     * Both corners sit at the origin, so isValid returns false for this shared instance.
     */
    public static final BoundingBox EMPTY_BOUNDS = new BoundingBox();

    public BoundingBox() {
    }
    public BoundingBox(GeoPoint aMin, GeoPoint aMax) {
        min = aMin;
        max = aMax;
    }

    public BoundingBox(JSONObject json) throws JSONException {
        fromJSON(json);
    }

    public GeoPoint getCenter() {
        // Midpoint on each axis, e.g. min (10, 40) and max (12, 44) give (11, 42).
        return new GeoPoint((min.longitude+max.longitude)*0.5,(min.latitude+max.latitude)*0.5);
    }

    public boolean contains(GeoPoint p) {
        // Edges are inclusive, so a point lying exactly on max counts as inside.
        return p.longitude>=min.longitude && p.longitude<=max.longitude && p.latitude>=min.latitude && p.latitude<=max.latitude;
    }

    public void fromJSON(JSONObject json) throws JSONException {
        // Fills the existing corner objects in place; a missing key throws JSONException.
        min.fromJSON(json.getJSONObject(MIN_KEY));
        max.fromJSON(json.getJSONObject(MAX_KEY));
    }
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MIN_KEY, min.toJSON());
        json.put(MAX_KEY, max.toJSON());
        return json;
    }
    public boolean isValid() {
        return min.isValid() && max.isValid();
    }
}
