/*
 * Pairs a vehicle id with one of the STATUS_ codes, 0 to 4. The fields are set directly, and
 * toJSON writes them under the keys vid and status.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleStatus {

	public int vehicleId = 0;
	public int mStatus = 0;

	public static final int STATUS_NONE = 0;
	public static final int STATUS_ASSIGNED = 1;
	public static final int STATUS_BUSY = 2;
	public static final int STATUS_ARRIVED = 3;
	public static final int STATUS_DONE = 4;

	public static final String KEY_VID = "vid";
	public static final String KEY_STATUS = "status";

	public VehicleStatus() {
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_VID, vehicleId);
		json.put(KEY_STATUS, mStatus);
		return json;
	}

}
