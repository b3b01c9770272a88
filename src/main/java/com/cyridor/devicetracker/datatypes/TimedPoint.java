/*
 * Converts a positional JSON array into kind, index, count, timestamp and two second counts, and
 * back again. The timestamp is in seconds on the wire and milliseconds in memory.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONArray;
import org.json.JSONException;

public class TimedPoint {
	public int kind;
	
	public int index;
	public int count;
	
	public int waitSeconds = 0;
	public int delaySeconds = 0;
	
	public long timestampMillis; // timestamp in milliseconds

	/**
	 * The first four elements are required. Wait and delay default to 0, and a timestamp of 12
	 * becomes 12000.
	 */
	public void fromArray(JSONArray array) throws JSONException{
		kind = array.getInt(0);
		index = array.getInt(1);
		count = array.getInt(2);
		this.timestampMillis = array.getLong(3) * 1000;
		waitSeconds = array.optInt(4);
		delaySeconds = array.optInt(5);
	}
	
	public JSONArray toArray(){
		JSONArray array = new JSONArray();
		array.put(kind);
		array.put(index);
		array.put(count);
		array.put(this.timestampMillis/1000);
		array.put(waitSeconds);
		array.put(delaySeconds);
		return array;
	}
}
