/*
 * Describes a job with its id, user, vehicle, location, address, client reference, timestamp and
 * open or closed state, and maps it to and from a JSON object with short keys. The location is
 * nested as the array form of GeoCoordinate. Both directions use the same keys, so toJSON output
 * can be read back by the JSON constructor.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class Job {
	public long jobId;
	public int userId;
	public int vehicleId;
	public String userName;
	public GeoCoordinate location;
	public String address;
	public int clientRef;
	public long mTimestamp;
	public int mState;
	public static final int STATE_OPEN = 1;
	public static final int STATE_CLOSED = 2;
	
	public static final String KEY_ID = "id";
	public static final String KEY_UID = "uid";
	public static final String KEY_VID = "vid";
	public static final String KEY_UNAME = "uname";
	public static final String KEY_LOC = "loc";
	public static final String KEY_ADDR = "addr";
	public static final String KEY_TIMESTAMP = "ts";
	public static final String KEY_STATE = "s";
	public static final String KEY_CR = "cr";
	
	/**
	 * Leaves vehicleId, clientRef and mState at zero, which matches neither STATE_OPEN nor
	 * STATE_CLOSED until mState is set.
	 */
	public Job( long jobId, int userId, String userName, GeoCoordinate location, String address, long timestamp ) {
		this.jobId = jobId;
		this.userId = userId;
		this.userName = userName;
		this.location = location;
		this.address = address;
		this.mTimestamp = timestamp;
	}
	
	public Job( JSONObject json ) throws JSONException {
		fromJSON(json);
	}
	
	/**
	 * Fields are assigned one by one. A missing required key (uid, vid, s, uname, loc or addr)
	 * throws JSONException after the earlier fields have already changed. id, cr and ts become 0
	 * when absent.
	 */
	public void fromJSON( JSONObject json ) throws JSONException {
		jobId = json.optLong(KEY_ID);
		userId = json.getInt(KEY_UID);
		vehicleId = json.getInt(KEY_VID);
		mState = json.getInt(KEY_STATE);
		userName = json.getString(KEY_UNAME);
		location = new GeoCoordinate(json.getJSONArray(KEY_LOC));
		address = json.getString(KEY_ADDR);
		clientRef = json.optInt(KEY_CR);
		mTimestamp = json.optLong(KEY_TIMESTAMP);
	}
	
	/**
	 * location must be non-null, because its array form is taken without a check.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_ID, jobId);
		json.put(KEY_UID, userId);
		json.put(KEY_VID, vehicleId);
		json.put(KEY_STATE, mState);
		json.put(KEY_UNAME,userName);
		json.put(KEY_LOC,location.toJSONArray());
		json.put(KEY_ADDR,address);
		json.put(KEY_CR, clientRef);
		json.put(KEY_TIMESTAMP,mTimestamp);
		return json;
	}
}
