/*
 * Mutable longitude/latitude pair in degrees, with simple vector arithmetic and an org.json form
 * keyed "lat" and "lon". The origin doubles as the marker for an unset point.
 */
package com.cyridor.devicetracker.datatypes;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.slf4j.LoggerFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoPoint {

	public double longitude;
	public double latitude;

	/**
	 * aX is longitude and aY is latitude.
	 */
	public GeoPoint(double aX, double aY) {
		longitude = aX;
		latitude = aY;
	}

	public GeoPoint() {
		longitude = 0;
		latitude = 0;
	}

	public GeoPoint(GeoPoint other) {
		// A null source yields the origin, which isValid reports as unset.
		if (other != null) {
			longitude = other.longitude;
			latitude = other.latitude;
		} else {
			longitude = 0;
			latitude = 0;
		}
	}

	public GeoPoint(JSONObject json) {
		fromJSON(json);
	}

	public GeoPoint add(GeoPoint a) {
		return new GeoPoint(longitude + a.longitude, latitude + a.latitude);
	}

	public GeoPoint subtract(GeoPoint a) {
		return new GeoPoint(longitude - a.longitude, latitude - a.latitude);
	}

	public boolean isEqualTo(GeoPoint a) {
		return longitude == a.longitude && latitude == a.latitude;
	}

	/**
	 * Plain sum of squares on the raw degree values, with no square root and no earth curvature.
	 */
	public double getSquaredLength() {
		return (longitude * longitude + latitude * latitude);
	}

	@JsonIgnore
	public boolean isValid() {
		return longitude != 0 || latitude != 0;
	}

	public void invalidate() {
		longitude = 0;
		latitude = 0;
	}

	public void fromJSON(JSONObject json) {
		// A null object, or a missing or non-numeric key, resets both values to the origin. This
		// also clears a latitude that may already have been set.
		if (json != null) {
			try {
				latitude = json.getDouble("lat");
				longitude = json.getDouble("lon");
				return;
			} catch (JSONException e) {

			}
		}
		longitude = 0;
		latitude = 0;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("lat", latitude);
			json.put("lon", longitude);
		} catch (JSONException exceptS) {
			// On failure the error is logged and the partly filled object is still returned.
			LoggerFactory.getLogger(GeoPoint.class).error("JSONException: " + exceptS.toString());
		}
		return json;
	}

}
