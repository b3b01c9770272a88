/*
 * Describes a trip: a start point and an optional end point with their texts, a duration, a
 * distance, an optional extra object and a flat list of route coordinates. fromJSON multiplies
 * each route value by GeoCoordinate.SCALE and truncates it to int. toJSON divides by the same
 * factor, so the two are inverses apart from the lost fraction. thinRoutePoints shortens that list
 * in place, keeping whole pairs.
 */
package com.cyridor.devicetracker.datatypes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Journey {
	public GeoPoint fromPoint = new GeoPoint();
	public String fromText;
	public GeoPoint toPoint = new GeoPoint();
	public String toText;

	public static final String KEY_FROM = "from";
	public static final String KEY_FROM_TEXT = "from_text";
	public static final String KEY_TO = "to";
	public static final String KEY_TO_TEXT = "to_text";
	public static final String KEY_ROUTE_POINTS = "route_points";
	public static final String KEY_EDUR = "edur";
	public static final String KEY_DIST = "dist";
	public static final String KEY_EXT = "ext";

	public JSONObject extra = null;
	public ArrayList<Integer> routePoints = null;
	public int estimatedDuration = 0;
	public float distance = 0;

	public Journey() {
	}

	/**
	 * This is a shallow copy: the points, the route list and the extra object are shared. A later
	 * fromJSON on either Journey clears routePoints for both.
	 */
	public Journey(Journey j) {
		this.fromPoint = j.fromPoint;
		this.fromText = j.fromText;
		this.toPoint = j.toPoint;
		this.toText = j.toText;
		this.routePoints = j.routePoints;
		this.estimatedDuration = j.estimatedDuration;
		this.distance = j.distance;
		this.extra = j.extra;
	}

	public Journey(JSONObject json) throws JSONException {
		fromJSON(json);
	}

	/**
	 * Thins out a route to about the given amount of points
	 */
	public void thinRoutePoints(int amount) {

		// Runs only when there are more than amount values and more than 4. Values are taken in
		// pairs, so amount counts values, not pairs.
		if ((routePoints != null) && (routePoints.size() > amount)
				&& (routePoints.size() > 4)) {

			float percentage = (1.0f * amount) / routePoints.size();

			ArrayList<Integer> new_rs = new ArrayList<Integer>();

			float added_amount = 0;
			float total_amount = 1;

			// A pair is kept while the ratio of kept to seen pairs stays below the target, and the
			// pair ending at the final index is also kept. For example, 10 values with amount 5
			// keep pairs 0, 2 and 4, giving 6 values.
			for (int i = 1; i < routePoints.size(); i += 2) {
				if (((added_amount / total_amount) < percentage)
						|| (i == (routePoints.size() - 1))) {

					new_rs.add(routePoints.get(i - 1));
					new_rs.add(routePoints.get(i));
					added_amount += 1;
				}
				total_amount += 1;
			}
			routePoints = new_rs;
		}
	}

	public void fromJSON(JSONObject json) throws JSONException {
		// from is required and throws if absent. to is optional; when it is missing, toPoint
		// becomes a new point and toText becomes empty.
		fromPoint.fromJSON(json.getJSONObject(KEY_FROM));
		fromText = json.optString(KEY_FROM_TEXT);
		JSONObject toObj = json.optJSONObject(KEY_TO);
		if (toObj != null) {
			toPoint.fromJSON(toObj);
			toText = json.optString(KEY_TO_TEXT);
		}
		else {
			toPoint = new GeoPoint();
			toText = "";
		}
		estimatedDuration = json.optInt(KEY_EDUR);
		distance = (float) json.optDouble(KEY_DIST, 0);
		JSONArray rs = json.optJSONArray(KEY_ROUTE_POINTS);
		if (rs != null) {
			// An existing list is reused and cleared. When route_points is absent, the old list
			// stays as it was.
			if (routePoints != null) {
				routePoints.clear();
			} else {
				routePoints = new ArrayList<Integer>();
			}
			for (int i = 0; i < rs.length(); i++) {
				double v = rs.getDouble(i);
				routePoints.add((int) (GeoCoordinate.SCALE * v));
			}
		}
		extra = json.optJSONObject(KEY_EXT);
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_FROM, fromPoint.toJSON());
		json.put(KEY_FROM_TEXT, fromText);
		json.put(KEY_TO, toPoint.toJSON());
		json.put(KEY_TO_TEXT, toText);
		json.put(KEY_EDUR, estimatedDuration);
		json.put(KEY_DIST, distance);
		if (routePoints != null) {
			JSONArray ps = new JSONArray();
			for (Integer r : routePoints) {
				double v = r;
				v /= GeoCoordinate.SCALE;
				ps.put(v);
			}
			json.put(KEY_ROUTE_POINTS, ps);
		}
		if (extra != null) {
			json.put(KEY_EXT, extra);
		}

		return json;
	}

}
