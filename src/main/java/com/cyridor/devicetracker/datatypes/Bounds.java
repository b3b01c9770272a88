/*
 * Holds a min and max GeoCoordinate pair and converts it to and from a JSON object whose "min" and
 * "max" keys each hold a coordinate array.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class Bounds {
    public static final String MIN_KEY = "min";
    public static final String MAX_KEY = "max";

    public GeoCoordinate min = new GeoCoordinate();
    public GeoCoordinate max = new GeoCoordinate();

    public Bounds() {
    }

    public Bounds(JSONObject js) throws JSONException {
        fromJSON(js);
    }

    public void fromJSON(JSONObject json) throws JSONException {
        // Fills the existing coordinates in place; min is updated before "max" is read, so a
        // missing or non-array "max" throws JSONException after min has already changed.
        min.fromJSON(json.getJSONArray(MIN_KEY));
        max.fromJSON(json.getJSONArray(MAX_KEY));
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MIN_KEY, min.toJSONArray());
        json.put(MAX_KEY, max.toJSONArray());
        return json;
    }
}
