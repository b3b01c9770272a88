/*
 * Pairs a user id with a state code as a JSON object. Both keys are required on read, because
 * getInt throws JSONException when either is missing or not numeric. The only constructor takes
 * both values, so fromJSON overwrites an instance that was already built.
 */
package com.cyridor.messaging;

import com.cyridor.devicetracker.datatypes.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserState implements JsonSerializable {
    public static final int STATE_CODE_0 = 0;
    public static final int STATE_CODE_1 = 1;
    public static final int STATE_CODE_2 = 2;
    public static final String STATE_KEY = "state";
    public static final String USER_ID_KEY = "user_id";
    public int user_id;
    public int state;

    public UserState(int user_id, int state) {
        this.user_id = user_id;
        this.state = state;
    }

    @Override
    public void fromJSON(JSONObject obj) throws JSONException {
        user_id = obj.getInt(USER_ID_KEY);
        state = obj.getInt(STATE_KEY);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(STATE_KEY,state);
        obj.put(USER_ID_KEY, user_id);
        return obj;
    }
}
