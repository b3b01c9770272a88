/*
 * Session id plus a 64-bit token, round-tripped through JSON.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionToken {
    public static final String SID_KEY = "sid";
    public static final String STOKEN_KEY = "stoken";

    public int mId = 0;
    public long token = 0;

    public SessionToken(int sid, long aToken) {
        mId = sid;
        token = aToken;
    }

    public SessionToken(JSONObject json) throws JSONException {
        fromJSON(json);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(SID_KEY, mId);
        // The token is written as a decimal string so that all 64 bits survive JSON readers that
        // hold numbers as doubles.
        json.put(STOKEN_KEY, Long.toString(token));
        return json;
    }

    public void fromJSON(JSONObject json) throws JSONException {
        mId = json.getInt(SID_KEY);
        // Non-numeric token text makes parseLong throw NumberFormatException.
        token = Long.parseLong(json.getString(STOKEN_KEY));
    }
}
