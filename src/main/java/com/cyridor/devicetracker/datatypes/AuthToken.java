/*
 * Holds a numeric id and a long token and converts them to and from a JSON object. The token
 * travels as a decimal string in both directions, so toJSON output reads back through fromJSON.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthToken {
	
	public int mId = 0;
	public long token = 0;
	
	public static final String KEY_ID = "id";
	public static final String KEY_TOKEN =  "token";
	
	public AuthToken(int id, long token){
		this.mId = id;
		this.token = token;
	}

	public AuthToken(JSONObject json) throws JSONException{
		fromJSON(json);	
	}
	public JSONObject toJSON() throws JSONException{
		JSONObject json = new JSONObject();
		
		json.put(KEY_ID, mId);
		// The token is written as a string
		json.put(KEY_TOKEN, Long.toString(token));
		
		return json;
	}
	/**
	 * Both keys are required and a missing one throws. A token string that is not a whole number,
	 * such as "12a", makes Long.parseLong throw NumberFormatException rather than JSONException.
	 */
	public void fromJSON(JSONObject json) throws JSONException{
		mId = json.getInt(KEY_ID);
		// It should come as string !
		token = Long.parseLong(json.getString(KEY_TOKEN));
	}
	
}
