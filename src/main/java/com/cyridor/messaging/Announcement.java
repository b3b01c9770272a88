/*
 * Maps an announcement to and from a flat JSON object under the keys below. Reading requires text
 * and color, because getString throws JSONException when either is missing, while id, roles and
 * prio default to 0. Writing always puts all five fields.
 */
package com.cyridor.messaging;

import com.cyridor.devicetracker.datatypes.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Announcement implements JsonSerializable {

	public int mId;
	public String mText;
	public String color;
	public int roles;
    public int priority;


	public Announcement() {
	}

    public final static String ID_KEY= "id";
    public final static String TEXT_KEY="text";
    public static final String COLOR_KEY = "color";
    public static final String ROLES_KEY ="roles";
    public static final String PRIO_KEY = "prio";

	@Override
	public void fromJSON(JSONObject obj) throws JSONException {
		mId = obj.optInt(ID_KEY);
		mText = obj.getString(TEXT_KEY);
        color = obj.getString(COLOR_KEY);
        roles = obj.optInt(ROLES_KEY);
        priority = obj.optInt(PRIO_KEY);
	}

    @Override
    public JSONObject toJSON() throws JSONException{
        JSONObject obj = new JSONObject();
        obj.put(ID_KEY,mId);
        obj.put(TEXT_KEY,mText);
        obj.put(COLOR_KEY,color);
        obj.put(ROLES_KEY,roles);
        obj.put(PRIO_KEY,priority);
        return obj;
    }
}
