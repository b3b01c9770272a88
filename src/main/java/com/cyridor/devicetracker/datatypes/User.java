/*
 * Holds a user account and maps it to and from a JSON object. getShortName derives a short display
 * form from the stored names.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public long userId;
	public long companyId;
	public String username;
	public String firstName;
	public String lastName;
	public String phoneNumber;

	public String avatar;

	public static final String KEY_ID = "id";
	public static final String KEY_CID = "cid";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_FIRST_NAME = "first_name";
	public static final String KEY_LAST_NAME = "last_name";
	public static final String KEY_PHONE_NUMBER = "phone_number";
	public static final String KEY_AVATAR = "avatar";

	public User() {
	}

	public User(JSONObject json) throws JSONException {
		fromJSON(json);
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();

		json.put(KEY_ID, userId);
		json.put(KEY_CID, companyId);
		json.put(KEY_USERNAME, username);
		json.put(KEY_FIRST_NAME, firstName);
		json.put(KEY_LAST_NAME, lastName);
		json.put(KEY_PHONE_NUMBER, phoneNumber);
		json.putOpt(KEY_AVATAR, avatar);

		return json;
	}

	/**
	 * Every key except avatar is required and throws when missing. A missing avatar becomes an
	 * empty string, which toJSON then writes, since putOpt skips only null.
	 */
	public void fromJSON(JSONObject json) throws JSONException {
		userId = json.getLong(KEY_ID);
		companyId = json.getLong(KEY_CID);
		username = json.getString(KEY_USERNAME);
		firstName = json.getString(KEY_FIRST_NAME);
		lastName = json.getString(KEY_LAST_NAME);
		phoneNumber = json.getString(KEY_PHONE_NUMBER);
		avatar = json.optString(KEY_AVATAR);
	}

	/**
	 * Appends a space, the first letter of the last name and a period: first name X with last name
	 * Yz gives "X Y.". An empty last name returns the first name alone. lastName must be non-null,
	 * as it is after fromJSON.
	 */
	public String getShortName() {

		String shortLastName = lastName.length() > 0 ? " "
				+ lastName.charAt(0) + "." : "";
		return firstName + shortLastName;
	}
}
