/*
 * Copies id, phone and name out of a JSON object and keeps that object itself. A missing id
 * becomes 0.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONObject;

public class ClientSummary {
	
	
	public Long clientId;
	public String phone;
	public String name;
	public JSONObject source;
	
	public ClientSummary(JSONObject arg){
		clientId = Long.valueOf(arg.optLong("id"));
		phone = arg.optString("phone");
		name = arg.optString(Client.KEY_NAME);
		source = arg;
	}
}
