/*
 * Vehicle description held in public fields and exchanged with JSON. tags is kept as raw JSON
 * object text and rebuilt into an object on output.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleData {

    public static final String COMPANY_ID_KEY = "company_id";
    public static final String VEHICLE_ID_KEY = "vehicle_id";
    public static final String NUM_KEY = "num";
    public static final String VTYPE_KEY = "vtype";
    public static final String CALLSIGN_KEY = "callsign";
    public static final String RES_ID_KEY = "res_id";
    public static final String VERSION_KEY = "version";
    public static final String OWNER_ID_KEY = "owner_id";
    public static final String TAGS_KEY = "tags";
    public static final String TS_KEY = "ts";
    final static public String JS_FLAGS = "f";
    final static public String FLAG_A_KEY = "a";
    public int companyId = 0;
    public int vehicleId = 0;
    public int num = 0;
    public int getNum() {
        return num;
    }

    public int mType = 0;
    public int ownerId = 0;
    /**
     * Must stay valid JSON object text, because toJSON parses it back and throws otherwise.
     */
    public String tags = "{}";
    public int version = 0;
    /**
     * Null until fromJSON runs. org.json's put drops a key whose value is null, so toJSON then
     * omits res_id.
     */
    public String res_id;
    public String callsign = "";
    public int accessA = 1;
    public int mFlags = 0;

    /**
     * company_id, vehicle_id, callsign and tags are required and throw JSONException when missing;
     * the other keys fall back to defaults.
     */
    public void fromJSON(JSONObject json) throws JSONException {
        companyId = json.getInt(COMPANY_ID_KEY);
        vehicleId = json.getInt(VEHICLE_ID_KEY);
        // Without num the vehicle id is reused: vehicle_id 17 gives num 17.
        num = json.optInt(NUM_KEY, vehicleId);
        mType = json.optInt(VTYPE_KEY);
        callsign = json.getString(CALLSIGN_KEY);
        ownerId = json.optInt(OWNER_ID_KEY);
        tags = json.getJSONObject(TAGS_KEY).toString();
        mFlags = json.optInt(JS_FLAGS, 0);
        accessA = json.optInt(FLAG_A_KEY, 1);
        version = json.optInt(VERSION_KEY);
        // optString yields an empty string for a missing key, so res_id is never null after
        // parsing.
        res_id = json.optString(RES_ID_KEY);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(COMPANY_ID_KEY, companyId);
        json.put(VEHICLE_ID_KEY, vehicleId);
        json.put(NUM_KEY, getNum());
        json.put(VTYPE_KEY, mType);
        json.put(CALLSIGN_KEY, callsign);
        json.put(OWNER_ID_KEY, ownerId);
        json.put(TAGS_KEY, new JSONObject(tags));
        json.put(JS_FLAGS, mFlags);
        json.put(FLAG_A_KEY, accessA);
        json.put(VERSION_KEY,version);
        json.put(RES_ID_KEY,res_id);
        return json;
    }

    public VehicleData() {
    }

    public VehicleData(JSONObject json) throws JSONException {
        fromJSON(json);
    }
}
