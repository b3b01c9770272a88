/*
 * Holds one driver's ids, category bits, names, phone and avatar, and maps them to and from a
 * JSONObject. toJSON and fromJSON use the same keys, so the output of one can be read back by the
 * other.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class Driver {
	
	public static final String KEY_ID = "id";
	public static final String KEY_CAT = "cat";
	public static final String KEY_CID = "cid";
	public static final String FIRST_NAME_KEY = "first_name";
	public static final String LAST_NAME_KEY = "last_name";
	public static final String PHONE_KEY = "phone_number";
	public static final String KEY_AVATAR = "avatar";

	public static final int FLAG_ONE = 1;
	public static final int FLAG_TWO = 2;
	public static final int FLAG_FOUR = 4;
	public static final int FLAG_EIGHT = 8;
	/**
	 * Union of the four flag bits, which is 15, so a new Driver starts in every category.
	 */
	public static final int FLAG_ALL = (FLAG_ONE | FLAG_TWO | FLAG_FOUR | FLAG_EIGHT);
	
	public long userId;
	public int category = FLAG_ALL;
	public long companyId;
	public String firstName;
	public String lastName;
	public String phone;
	public String avatar;
	
	public Driver() {
		
	}
	
	public Driver(JSONObject json) throws JSONException {
		fromJSON(json);
	}
	
	public boolean hasFlag(int flag) {
		// True only when every bit of flag is set. With category 5, flag 5 or 4 gives true, but
		// flag 6 gives false.
		return (category & flag) == flag;
	}
	
	public String getShortName() {
		// lastName must not be null. "Ann" with "Lee" gives "Ann L.", and with "" gives just
		// "Ann".
		return firstName + (lastName.length() > 0 ? " " + lastName.charAt(0) + "." : "");
	}
	
	public String getFullName() {
		return firstName + (lastName.length() > 0 ? " " + lastName : "");
	}
	
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_ID, userId);
		json.put(KEY_CAT, category);
		json.put(KEY_CID, companyId);
		json.put(FIRST_NAME_KEY, firstName);
		json.put(LAST_NAME_KEY, lastName);
		json.put(PHONE_KEY, phone);
		json.putOpt(KEY_AVATAR, avatar);
		return json;
	}
	
	public void fromJSON(JSONObject json) throws JSONException {
		userId = json.getLong(KEY_ID);
		// optInt yields 0 when cat is absent, so a missing category clears every flag instead of
		// keeping FLAG_ALL.
		category = json.optInt(KEY_CAT);
		companyId = json.getLong(KEY_CID);
		firstName = json.getString(FIRST_NAME_KEY);
		lastName = json.getString(LAST_NAME_KEY);
		phone = json.getString(PHONE_KEY);
		avatar = json.optString(KEY_AVATAR);
	}
	
}
