/*
 * Pairs a name with a GeoCoordinate and converts both to and from a JSON object keyed "name" and
 * "coords".
 */
package com.cyridor.location;

import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.devicetracker.datatypes.JsonSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NamedLocation
	implements JsonSerializable
{
	public static final String KEY_COORDS = "coords";
	public static final String KEY_NAME = "name";
	public String mName;	
	public  GeoCoordinate coordinates;
	
	public NamedLocation()
	{
		this.coordinates = new GeoCoordinate();
	}
	
	@Override
	public void fromJSON( JSONObject payload) throws JSONException
	{
		// name is required and throws JSONException if missing; an absent coords array leaves the
		// current coordinates as they are.
		this.mName = payload.getString( KEY_NAME);
		JSONArray json_coordinates = payload.optJSONArray( KEY_COORDS);
		if( json_coordinates != null)
		{
			this.coordinates.fromJSON( json_coordinates);
		}
	}

	@Override
	public JSONObject toJSON() throws JSONException
	{
		JSONObject payload = new JSONObject();
		payload.put( KEY_NAME, this.mName);
		// coords is always written, taken from the coordinates' array form.
		payload.put( KEY_COORDS, this.coordinates.toJSONArray());
		return payload;
	}
	
	
}
