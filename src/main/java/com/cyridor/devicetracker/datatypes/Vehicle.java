/*
 * Holds a vehicle record with its optional driver and converts it to and from a JSON object.
 * combineIds packs a company id and a vehicle id into one long, and getHighId and getLowId split
 * that long back apart.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class Vehicle {
	public static final int TYPE_DEFAULT = 3;

	public int mType;
	public int number;
	public int mFlags;

	public static final String KEY_VID = "vid"; // vehicle id
	public static final String KEY_CID = "cid";
	public static final String KEY_UID = "uid"; // user id
	public static final String KEY_NUM = "num";
	public static final String KEY_VTYPE = "vtype";
	public static final String KEY_CALLSIGN = "callsign";
	public static final String KEY_TAGS = "tags";
	public static final String KEY_DRIVER = "driver";
	public static final String JS_FLAGS = "f";

	public static final int FLAG_ONLINE = 1;
	public static final int FLAG_BUSY = 2;
	public static final int FLAG_ACTIVE = 4;
	public static final int FLAG_HIDDEN = 8;
	public static final int FLAG_SUSPENDED = 256;

	public Driver driver;
	public int userId = 0;
	public int companyId = 0;
	public int vehicleId = 0;
	public JSONObject tags = new JSONObject();
	public String callsign = "";

	public Vehicle() {
	}

	/**
	 * Reads pidx from tags, returning 0 when it is absent or not a number.
	 */
	public int getPickupIndex() {
		return this.tags.optInt("pidx", 0);
	}

	private static long ID_MULTIPLIER = Integer.MAX_VALUE;

	/**
	 * The long multiplier keeps the product from overflowing int. For example, cid 3 and vid 7
	 * give 3 * 2147483647 + 7 = 6442450948, which splits back into 3 and 7. The split holds only
	 * for 0 <= vid < Integer.MAX_VALUE; a vid equal to that value reads back as cid + 1 and 0.
	 */
	public static long combineIds(int cid, int vid) {
		return cid * ID_MULTIPLIER + vid;
	}

	public static int getHighId(long l) {
		// First part of an id made by combineIds
		return (int) (l / ID_MULTIPLIER);
	}

	public static int getLowId(long l) {
		// Second part of an id made by combineIds
		return (int) (l % ID_MULTIPLIER);

	}

	public Vehicle(JSONObject json) throws JSONException {
		fromJSON(json);
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_UID, userId);
		json.put(KEY_CID, companyId);
		json.put(KEY_VID, vehicleId);
		json.put(KEY_NUM, number);
		json.put(KEY_VTYPE, mType);
		json.put(KEY_CALLSIGN, callsign);
		json.put(KEY_TAGS, tags);
		json.put(JS_FLAGS, mFlags);
		if (driver != null) {
			json.put(KEY_DRIVER, driver.toJSON());
		}

		return json;
	}

	/**
	 * cid, vid, callsign and tags are required, and num defaults to the vehicle id. driver is
	 * cleared first so that a record without a driver does not keep an earlier one.
	 */
	public void fromJSON(JSONObject json) throws JSONException {
		userId = json.optInt(KEY_UID, 0);
		companyId = json.getInt(KEY_CID);
		vehicleId = json.getInt(KEY_VID);
		number = json.optInt(KEY_NUM, vehicleId);
		mType = json.optInt(KEY_VTYPE);
		callsign = json.getString(KEY_CALLSIGN);
		tags = json.getJSONObject(KEY_TAGS);
		mFlags = json.optInt(JS_FLAGS);
		driver = null;

		JSONObject driverobj = json.optJSONObject(KEY_DRIVER);
		if (driverobj != null) {
			driver = new Driver(driverobj);
		}
	}

}
