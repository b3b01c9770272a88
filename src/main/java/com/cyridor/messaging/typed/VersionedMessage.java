/*
 * Base of the versioned messages. toJSON writes only the version under "g", and parse routes on
 * that key: version 1 goes to TypedMessage.parseTyped and every other version gives null. The list
 * helpers apply parse and toJSON across JSON arrays and drop entries that fail.
 */
package com.cyridor.messaging.typed;

import com.cyridor.devicetracker.datatypes.JsonSerializable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionedMessage implements JsonSerializable {


    public static final int VERSION_CODE_1 = 1;
    public static final int VERSION_CODE_2 = 2;
    public static final int VERSION_CODE_3 = 3;
    public static String JS_TYPE = "t";
    public static String VERSION_KEY = "g";
    final public int version;

    public VersionedMessage(int vcode) {
        version = vcode;
    }

    @Override
    public void fromJSON(final JSONObject obj) throws JSONException {
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        final JSONObject res = new JSONObject();
        res.put(VERSION_KEY, version);
        return res;
    }

    public static VersionedMessage parse(final JSONObject obj) throws JSONException {
        switch (obj.getInt(VERSION_KEY)) {
            case VERSION_CODE_1:
                return TypedMessage.parseTyped(obj);
            default:
                return null;
        }
    }

    public static ArrayList<VersionedMessage> parseList(final JSONArray ja) {
        if (ja == null) return null;
        final ArrayList<VersionedMessage> res = new ArrayList<>();
        // An entry whose parsing throws or returns null is skipped. Null is returned when nothing
        // is left, so an array with only invalid entries looks the same as an empty one.
        for (int i = 0; i < ja.length(); i++) {
            try {
                final VersionedMessage obj = VersionedMessage.parse(ja.getJSONObject(i));
                if (obj != null) res.add(obj);
            } catch (final JSONException exc) {
            }
        }
        return res.isEmpty() ? null : res;
    }

    public static JSONArray toJsonArray(ArrayList<VersionedMessage> list) {
        if (list == null || list.isEmpty()) return null;
        final JSONArray ja = new JSONArray();
        for (final VersionedMessage m : list) {
            try {
                // A message whose toJSON throws is left out, so the array can be shorter than the
                // list.
                ja.put(m.toJSON());
            } catch (final JSONException exc) {
            }
        }
        return ja;
    }
}
