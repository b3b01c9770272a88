package com.cyridor.devicetracker.datatypes;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.slf4j.LoggerFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoPoint {

	public double x;
	public double y;

	public GeoPoint(double aX, double aY) {
		x = aX;
		y = aY;
	}

	public GeoPoint() {
		x = 0;
		y = 0;
	}

	public GeoPoint(GeoPoint other) {
		if (other != null) {
			x = other.x;
			y = other.y;
		} else {
			x = 0;
			y = 0;
		}
	}

	public GeoPoint(JSONObject json) {
		fromJSON(json);
	}

	public GeoPoint add(GeoPoint a) {
		return new GeoPoint(x + a.x, y + a.y);
	}

	public GeoPoint subtract(GeoPoint a) {
		return new GeoPoint(x - a.x, y - a.y);
	}

	public boolean isEqualTo(GeoPoint a) {
		return x == a.x && y == a.y;
	}

	public double getSquaredLength() {
		return (x * x + y * y);
	}

	@JsonIgnore
	public boolean isValid() {
		return x != 0 || y != 0;
	}

	public void invalidate() {
		x = 0;
		y = 0;
	}

	public void fromJSON(JSONObject json) {
		if (json != null) {
			try {
				y = json.getDouble("lat");
				x = json.getDouble("lon");
				return;
			} catch (JSONException e) {

			}
		}
		x = 0;
		y = 0;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("lat", y);
			json.put("lon", x);
		} catch (JSONException exceptS) {
			LoggerFactory.getLogger(GeoPoint.class).error("JSONException: " + exceptS.toString());
		}
		return json;
	}

}
