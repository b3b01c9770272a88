/*
 * Holds eight on/off flags that say which job details are hidden, and converts them to and from a
 * JSON object. Each flag is stored as the integer 1 or 0 under its own key. toJSON writes all
 * eight keys. fromJSON reads any nonzero integer as true, so a stored 2 also sets a flag.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class HideSettings implements JsonSerializable {
	public boolean hideFrom = false;
	public boolean hideFromZone = false;
	public boolean hideTo = false;
	public boolean hideToZone = false;
	public boolean hidePassenger = false;
	public boolean hideExtraInfo = false;
	public boolean hideFare = false;
	public boolean hideJobInfoOnTimeout = false;
	
	public static final String KEY_HIDE_FROM = "hide_from";
	public static final String KEY_HIDE_TO = "hide_to";
	public static final String KEY_HIDE_FROM_ZONE = "hide_from_zone";
	public static final String KEY_HIDE_TO_ZONE = "hide_to_zone";
	public static final String KEY_HIDE_PASSENGER = "hide_passenger";
	public static final String KEY_HIDE_EXTRA_INFO = "hide_extra_info";
	public static final String KEY_HIDE_FARE = "hide_fare";
	public static final String KEY_HIDE_JOBINFO_ON_TIMEOUT = "hide_jobinfo_on_timeout";
	/**
	 * A missing key keeps the current value only for hideFrom and hideTo. The other flags fall
	 * back to false, except hideFare, which falls back to true. So parsing an empty object keeps
	 * two flags, clears five and sets hideFare.
	 */
	@Override
	public void fromJSON(JSONObject json) {
		hideFrom = json.optInt(KEY_HIDE_FROM, hideFrom ? 1 : 0) != 0;
		hideTo = json.optInt(KEY_HIDE_TO, hideTo ? 1 : 0) != 0;
		hideFromZone = json.optInt(KEY_HIDE_FROM_ZONE, 0) != 0;
		hideToZone = json.optInt(KEY_HIDE_TO_ZONE, 0) != 0;
		hidePassenger = json.optInt(KEY_HIDE_PASSENGER, 0) != 0;
		hideExtraInfo = json.optInt(KEY_HIDE_EXTRA_INFO, 0) != 0;
		hideFare = json.optInt(KEY_HIDE_FARE, 1) != 0;
		hideJobInfoOnTimeout = json.optInt(KEY_HIDE_JOBINFO_ON_TIMEOUT, 0) != 0;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_HIDE_FROM, hideFrom ? 1:0);
		json.put(KEY_HIDE_TO, hideTo ? 1:0);
		json.put(KEY_HIDE_FROM_ZONE, hideFromZone ? 1:0);
		json.put(KEY_HIDE_TO_ZONE, hideToZone ? 1:0);
		json.put(KEY_HIDE_PASSENGER, hidePassenger ? 1:0);
		json.put(KEY_HIDE_EXTRA_INFO, hideExtraInfo ? 1:0);
		json.put(KEY_HIDE_FARE, hideFare ? 1:0);
		json.put(KEY_HIDE_JOBINFO_ON_TIMEOUT, hideJobInfoOnTimeout ? 1:0);
		return json;
	}

}
