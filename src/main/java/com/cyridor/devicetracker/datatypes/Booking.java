/*
 * Builds a booking view from a JSON object by reading up to four independent sections: share
 * criteria, savings nested under extra, tags, savings, an added client, and the clients listed on
 * each entry of route, ext, nodes. Any section that is present sets hasClients, and absent
 * sections leave their fields at Java defaults. Clients go into a list and an id map together, so
 * setClientAvatar can later update an entry found by id. toJSON writes back only the share
 * criteria fields that readCriteria reads.
 */
package com.cyridor.devicetracker.datatypes;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Booking {

	public static final String KEY_NAME = "name";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_FARE = "fare";
	public static final String KEY_NON_SHARED_AMOUNT = "non_shared_amount";
	public static final String KEY_AMOUNT = "amount";
	public static final String KEY_CO2 = "co2";
	
	public static final String KEY_CLIENTS = "clients";
	
	public static final String KEY_SHARE_CRITERIA = "share_criteria";
	public static final String KEY_GENDER = "gender";
	public static final String KEY_VERIFY_CHANGES = "verify_changes";
	public static final String KEY_MAX_COMPANIONS = "max_companions";
	public static final String KEY_EARLIEST_PICKUP = "earliest_pickup";
	public static final String KEY_LATEST_DROPOFF = "latest_dropoff";
	public static final String KEY_EARLIEST_PICKUP_TEXT = "earliest_pickup_text";
	public static final String KEY_LATEST_DROPOFF_TEXT = "latest_dropoff_text";
	public static final String KEY_SAVINGS = "savings";
	public static final String KEY_ADDED_CLIENT = "added_client";
	public static final String KEY_PICTURE_URL = "picture_url";
	
	public String gender;
	public boolean verifyChanges;
	public int maxCompanions;
	public long earliestPickup;
	public long latestDropoff;
	public String earliestPickupText;
	public String latestDropoffText;
	public double co2;
	public double nonSharedAmount;
	public double amount;
	
	public String addedName;
	public String addedPhone;
	public String addedPictureUrl;
	
	/**
	 * Set to true in the constructor once any of the criteria, savings, added client or node
	 * client sections is found.
	 */
	boolean hasClients;
	
	/**
	 * Both collections are created only when the nodes array has at least one entry, otherwise
	 * they stay null. Each kept client appears once in both, keyed by clientId.
	 */
	public HashMap<Long,Client> clientsById;
	public ArrayList<Client> clients;
	
	
	public boolean hasSharing;

    
	public Booking(){
		
	}
	public Booking(JSONObject bobj){
		
		JSONObject critobj = bobj.optJSONObject(KEY_SHARE_CRITERIA);
		if(critobj != null){
			hasClients = true;
			readCriteria(critobj);
		}
		
		JSONObject savObj = null;
		// Each level is checked separately because optJSONObject returns null for a missing or
		// non-object value, and chaining past a null would throw.
		if (bobj.optJSONObject("extra") != null && bobj.optJSONObject("extra").optJSONObject("tags") != null	) {
			
			savObj = bobj.optJSONObject("extra").optJSONObject("tags").optJSONObject(KEY_SAVINGS);
		}
		if(savObj != null){
			hasClients = true;
			readSavings(savObj);
		}
		
		JSONObject addObj = bobj.optJSONObject(KEY_ADDED_CLIENT);
		if(addObj != null){
			hasClients = true;
			readAddedClient(addObj);
		}
		
		

		// Any failure while walking the nodes, such as an entry that is not an object, is printed
		// and swallowed. Clients added before the failure remain in the list and map.
		try{
			if ( bobj.optJSONObject("route") != null  && bobj.optJSONObject("route").optJSONObject("ext") != null && bobj.optJSONObject("route").optJSONObject("ext").optJSONArray("nodes") != null ){
				JSONArray nodes = bobj.optJSONObject("route").optJSONObject("ext").optJSONArray("nodes");
				if(nodes.length() > 0){
					clients = new ArrayList<Client>();
					clientsById = new HashMap<Long,Client>();
				}
				for(int i = 0;i < nodes.length(); ++ i){
					
					JSONObject ext = nodes.getJSONObject(i);
					
					JSONArray clientsArr = ext.optJSONArray(KEY_CLIENTS);
					if (clientsArr != null){
						hasClients = true;
						for(int j = 0; j < clientsArr.length();++ j){
							JSONObject cClient = clientsArr.getJSONObject(j);
							if(cClient != null){
								String name = cClient.optString(Client.KEY_NAME, null);
								// A client without an id gets 0, so all such clients share the key
								// 0 and only the first of them is kept.
								Long clientId = cClient.optLong(Client.KEY_ID,0);
								
								// The first client seen with a given id wins. If the same id
								// appears on node 0 and node 2, one entry is kept, with the name
								// from node 0.
								if(clientId != null && name != null && !clientsById.containsKey(clientId)){
									Client _client = new Client();
									_client.mName = name;
									_client.clientId = clientId;
									clients.add(_client);
									clientsById.put(clientId, _client);
								}
							}
						}
						
					}
					
				}
				
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		

	}
	
	/**
	 * Missing keys fall back to empty strings, false and 0, so a partial criteria object still
	 * fills every field.
	 */
	public void readCriteria(JSONObject critobj){
		gender = critobj.optString(KEY_GENDER, "");
		verifyChanges = critobj.optBoolean(KEY_VERIFY_CHANGES, false);
		maxCompanions = critobj.optInt(KEY_MAX_COMPANIONS, 0);
		earliestPickup = critobj.optInt(KEY_EARLIEST_PICKUP, 0);
		latestDropoff = critobj.optInt(KEY_LATEST_DROPOFF, 0);		
		earliestPickupText = critobj.optString(KEY_EARLIEST_PICKUP_TEXT, "");
		latestDropoffText = critobj.optString(KEY_LATEST_DROPOFF_TEXT, "");
		
	}
	
	public JSONObject toJSON() throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put(KEY_GENDER, gender);
		obj.put(KEY_VERIFY_CHANGES, verifyChanges);
		obj.put(KEY_MAX_COMPANIONS, maxCompanions);
		obj.put(KEY_EARLIEST_PICKUP, earliestPickup);
		obj.put(KEY_LATEST_DROPOFF, latestDropoff);
		obj.put(KEY_EARLIEST_PICKUP_TEXT, earliestPickupText);
		obj.put(KEY_LATEST_DROPOFF_TEXT, latestDropoffText);
		
		return obj;
	}
	/**
	 * Reads co2 directly and the two amounts from the nested fare object. Without fare, both
	 * amounts keep their current values, which are 0 when called from the constructor.
	 */
	public void readSavings(JSONObject arg){
		try {
			co2 = arg.optDouble(KEY_CO2, 0);
			JSONObject fare = arg.optJSONObject(KEY_FARE);
			if (fare != null) {
				nonSharedAmount = fare.optDouble(KEY_NON_SHARED_AMOUNT, 0);
				amount = fare.optDouble(KEY_AMOUNT, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Searches clients in order, updates only the first match, and returns whether any entry
	 * matched.
	 */
	public boolean setClientAvatar(long clientId, String avatar){

		for(int i = 0; i < clients.size(); ++i){
			if(clients.get(i).clientId == clientId){
				clients.get(i).avatar = avatar;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Each missing key yields an empty string, since optString without a fallback returns an empty
	 * string.
	 */
	public void readAddedClient(JSONObject arg){
		try {
			addedName = arg.optString(KEY_NAME);
			addedPhone = arg.optString(KEY_PHONE);
			addedPictureUrl = arg.optString(KEY_PICTURE_URL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
