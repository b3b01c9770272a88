/*
 * A compact vehicle position record made of company id, vehicle id, location and bearing. It has
 * two wire forms. fromJSON and toJSON handle a keyed object. readArray and toArray handle a
 * positional array whose coordinates are offsets from a shared origin, so both sides must pass the
 * same origin. fromTrackPoint builds one from a tracked position.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * compressed location representation: a point contains company and vehicle
 * identifiers, integer lat/lon and a bearing
 */

public class PackedPoint {
	public int companyId = 0;
	public int vehicleId = 0;
	public GeoCoordinate location = new GeoCoordinate();
	public int bearing = 0;

	public static final String KEY_C = "c";
	public static final String KEY_V = "v";
	public static final String KEY_LL = "ll";
	public static final String KEY_B = "b";

	public PackedPoint() {
	}

	public PackedPoint(JSONArray arr, GeoCoordinate origin)
			throws JSONException {
		readArray(arr, origin);
	}

	public PackedPoint(JSONObject json) throws JSONException {
		fromJSON(json);
	}

	public void fromJSON(JSONObject json) throws JSONException {
		companyId = json.getInt(KEY_C);
		vehicleId = json.getInt(KEY_V);
		location.fromJSON(json.getJSONArray(KEY_LL));
		bearing = json.getInt(KEY_B);
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();

		json.put(KEY_C, companyId);
		json.put(KEY_V, vehicleId);
		json.put(KEY_LL, location.toJSONArray());
		json.put(KEY_B, bearing);

		return json;
	}

	/**
	 * The array layout is company, vehicle, lat offset, lon offset and an optional bearing. For
	 * example, an origin latMicro of 1000 and a stored value of 25 give latMicro 1025. Without a
	 * fifth element, bearing keeps its current value.
	 */
	public void readArray(JSONArray arr, final GeoCoordinate origo)
			throws JSONException {

		companyId = arr.getInt(0);
		vehicleId = arr.getInt(1);

		// coordinates are stored relative to origo
		location.latMicro = arr.getInt(2) + origo.latMicro;
		location.lonMicro = arr.getInt(3) + origo.lonMicro;
		if (4 < arr.length()) {
			bearing = arr.getInt(4);
		}
	}

	/**
	 * Always writes five elements, bearing included, so readArray with the same origin restores
	 * every field.
	 */
	public JSONArray toArray(GeoCoordinate origo) {
		JSONArray json = new JSONArray();
		json.put(companyId);
		json.put(vehicleId);
		json.put(location.latMicro - origo.latMicro);
		json.put(location.lonMicro - origo.lonMicro);
		json.put(bearing);
		return json;
	}

	public static PackedPoint fromTrackPoint(int companyId, int vehicleId,
			TrackPoint trackPoint) {
		PackedPoint point = new PackedPoint();
		point.companyId = companyId;
		point.vehicleId = vehicleId;
		point.location.lonMicro = trackPoint.position.lonMicro;
		point.location.latMicro = trackPoint.position.latMicro;
		// The cast drops any fractional part of the bearing.
		point.bearing = (int) trackPoint.getBearing();
		return point;
	}
}
