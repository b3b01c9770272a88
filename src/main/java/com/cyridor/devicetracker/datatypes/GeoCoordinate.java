/*
 * Fixed-point position that stores longitude and latitude as integer millionths of a degree. It
 * converts from and to GeoPoint doubles and is serialised as a two-element JSON array.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONArray;
import org.json.JSONException;

public class GeoCoordinate {

    /**
     * One unit is 1e-6 degree, so 12.5 degrees is stored as 12500000.
     */
    public static double SCALE = 1e6;
    public static double INV_SCALE = 1.0 / SCALE;
    public int latMicro = 0;
    public int lonMicro = 0;

    static public int toMicro(double x) {
        // Adding 0.5 before the truncating cast rounds halves up for positive values: 0.0000026 *
        // 1e6 = 2.6, plus 0.5 is 3.1, stored as 3.
        return (int) (x * SCALE + 0.5);
    }

    static public double fromMicro(int xi) {
        return xi / SCALE;
    }

    public GeoCoordinate() {
    }

    public GeoCoordinate(double aLongitude, double aLatitude) {
        setFrom(aLongitude, aLatitude);
    }

    /**
     * Longitude comes first in the argument list, matching the JSON array order.
     */
    public GeoCoordinate(int aLonMicro, int aLatMicro) {
        latMicro = aLatMicro;
        lonMicro = aLonMicro;
    }

    public GeoCoordinate(GeoPoint p) {
        setFrom(p.longitude, p.latitude);
    }

    public GeoCoordinate(JSONArray json) throws JSONException {
        fromJSON(json);
    }

    public void setFrom(double aLongitude, double aLatitude) {
        lonMicro = (int) (SCALE * aLongitude + 0.5);
        latMicro = (int) (SCALE * aLatitude + 0.5);
    }

    public GeoPoint toGeoPoint() {
        return new GeoPoint(lonMicro / SCALE, latMicro / SCALE);
    }

    public void fromJSON(JSONArray json) throws JSONException {
        // The array is read as [longitude, latitude]; fewer than two numeric entries throw
        // JSONException.
        lonMicro = json.getInt(0);
        latMicro = json.getInt(1);
    }

    public JSONArray toJSONArray() throws JSONException {
        JSONArray json = new JSONArray();
        json.put(0, lonMicro);
        json.put(1, latMicro);
        return json;
    }

    public boolean isValid() {
        // Both parts zero, the origin, counts as unset.
        return latMicro != 0 || lonMicro != 0;
    }
}
