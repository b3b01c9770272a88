/*
 * Contract for types that load their state from an org.json object and produce such an object from
 * it.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializable {
    public void fromJSON(JSONObject json) throws JSONException;
    public JSONObject toJSON() throws JSONException;
}
