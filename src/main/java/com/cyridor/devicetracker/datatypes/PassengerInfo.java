/*
 * Holds passenger and bag counts plus an optional passenger id and name, and converts them to and
 * from JSON. The optional keys are written only when set.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class PassengerInfo {
	
	public static final String KEY_PASSENGERS = "passengers";
	public static final String KEY_BAGS = "bags";
	public static final String KEY_PID = "pid";
	public static final String KEY_PNAME = "pname";
	
	public int passengers = 1;
	public int bags = 0;

	public int passengerId = 0;
	public String passengerName = null;
	
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_PASSENGERS, passengers);
		json.put(KEY_BAGS, bags);
		// An id of 0 is left out, and optInt turns a missing pid back into 0.
		if (passengerId != 0) {
			json.put(KEY_PID, passengerId);
		}
		if (passengerName != null) {
			json.put(KEY_PNAME, passengerName);
		}
		return json;
	}
	
	public void fromJSON(JSONObject json) throws JSONException {
		passengers = json.getInt(KEY_PASSENGERS);
		bags = json.getInt(KEY_BAGS);
		passengerId = json.optInt(KEY_PID);
		// optString returns "" rather than null for a missing pname, so a null name comes back as
		// "".
		passengerName = json.optString(KEY_PNAME);
	}
}
