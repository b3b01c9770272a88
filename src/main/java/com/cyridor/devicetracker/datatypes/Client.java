/*
 * Holds a client's name, avatar, id and phone. The JSON constructor reads name, picture_url and
 * phone but leaves clientId null. Booking sets mName and clientId directly instead.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONObject;

public class Client {
	public String mName,avatar;
	public Long clientId;
	public String phone;
	public static final String KEY_NAME = "name";
	public static final String KEY_ID = "id";
	
	public Client(){mName = null; avatar = null; clientId = null; phone = null; }
	public Client(JSONObject arg){
		readFromJSON(arg);
	}
	public void readFromJSON(JSONObject obj){
		mName = obj.optString("name");
		avatar = obj.optString("picture_url");
		phone = obj.optString("phone");
	}
	
}
