/*
 * Outer JSON wrapper with a type name, an integer id and a data field. For the json type the data
 * travels as a nested object but is held in mData as its string form; for other types it travels
 * as a plain string. typeFromName and nameFromType map between the numeric types and their names.
 */
package com.cyridor.devicetracker.messages;

import org.json.JSONException;
import org.json.JSONObject;

public class Envelope {

    public static final int TYPE_INVALID = 0;
    public static final int TYPE_JSON = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_COMMAND = 3;

    public static final String NAME_NONE = "none";
    public static final String NAME_JSON = "json";
    public static final String NAME_TEXT = "text";
    public static final String NAME_COMMAND = "command";

    public static final String JS_TYPE = "type";
    public static final String DATA_FIELD = "data";
    public static final String ID_FIELD = "id";

    public int mType = TYPE_INVALID;
    public String mData = "";
    public int mId = 0;

    public Envelope(JSONObject obj) throws JSONException {
        readJson(obj);
    }

    public Envelope(int type, String data) {
        this.mType = type;
        this.mData = data;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JS_TYPE,nameFromType(mType));
        json.put(ID_FIELD,mId);
        if (mType == TYPE_JSON) {
            // Parsing mData turns data into a nested object; text that is not a JSON object throws
            // JSONException here.
            json.put(DATA_FIELD,new JSONObject(mData));
        } else {
            json.put(DATA_FIELD, mData);
        }
        return json;
    }

    public void readJson(JSONObject json) throws JSONException {
            mType = typeFromName(json.getString(JS_TYPE));
            if (mType == TYPE_JSON) {
                mData = json.getJSONObject(DATA_FIELD).toString();
            } else {
                mData = json.getString(DATA_FIELD);
            }
            // The id is read last, so a missing id throws after mType and mData have already been
            // overwritten.
            mId = json.getInt(ID_FIELD);
    }

    public static int typeFromName(String name) {
        if (name.equals(NAME_JSON)) {
            return TYPE_JSON;
        }
        if (name.equals(NAME_TEXT)) {
            return TYPE_TEXT;
        }
        if (name.equals(NAME_COMMAND)) {
            return TYPE_COMMAND;
        }

        // Unknown names, including "none", give TYPE_INVALID, so an invalid type survives a round
        // trip through nameFromType.
        return TYPE_INVALID;
    }

    public static String nameFromType(int type) {
        switch (type) {
            case TYPE_JSON:
                return NAME_JSON;
            case TYPE_TEXT:
                return NAME_TEXT;
            case TYPE_COMMAND:
                return NAME_COMMAND;
        }

        return NAME_NONE;
    }

}
