/*
 * Holds a zone (id, company, name, number, code, category, flags, coordinates and tags) and
 * converts it to and from JSON. Coordinates are kept as a GeoCoordinate built from a JSON array,
 * and tags are kept only as JSON text, reparsed each time toJSON runs.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class Zone {

    public long zoneId = 0;
    public int companyId = 0;
    public String mName = "";
    public GeoCoordinate coords = null;
    public int category = 0;
    public String zoneNumber;
    public int zoneCode = 0;
    public String tagsJson = "{}";
    public int mFlags = 0;

    public static final String JS_FLAGS = "flags";
    public static final String ID_KEY = "id";
    public static final String CID_KEY = "cid";
    public static final String NAME_KEY = "name";
    public static final String TS_KEY = "ts";
    public static final String TAGS_KEY = "tags";
    public static final String NUM_KEY = "num";
    public static final String COORDS_KEY = "coords";
    public static final String ZID_KEY = "zid";
    public static final String CAT_KEY = "cat";

    public static int DEFAULT_VALUE_A = 1;
    public static int DEFAULT_VALUE_B = 256;

    /**
     * Same as building an empty zone and calling fromJSON, so a missing required key makes
     * construction fail.
     */
    public Zone(final JSONObject obj) throws JSONException {
        fromJSON(obj);
    }
    public Zone() {
    }

    /**
     * @param obj zone data
     * @throws JSONException fail
     */
    public void fromJSON(JSONObject obj) throws JSONException {
        // cid, name and a coords array are required and throw JSONException when absent; id, num,
        // zid, cat and flags are optional.
        zoneId = obj.optLong(ID_KEY);
        companyId = obj.getInt(CID_KEY);
        mName = obj.getString(NAME_KEY);
        zoneNumber = obj.optString(NUM_KEY);
        coords = new GeoCoordinate(obj.getJSONArray(COORDS_KEY));
        zoneCode = obj.optInt(ZID_KEY);
        category = obj.optInt(CAT_KEY);
        mFlags = obj.optInt(JS_FLAGS);

        JSONObject dobj = obj.optJSONObject(TAGS_KEY);
        // Tags are stored as text, "{}" when absent, rather than as a live object.
        tagsJson = dobj != null ? dobj.toString() : "{}";
    }

    /**
     * @return the object
     * @throws JSONException fail
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();

        obj.put(ID_KEY, zoneId);
        obj.put(CID_KEY, companyId);
        obj.put(NAME_KEY, mName);
        obj.putOpt(NUM_KEY, zoneNumber);
        // Needs coords to be set, either by fromJSON or by the caller when the zone is built
        // empty.
        obj.put(COORDS_KEY, coords.toJSONArray());
        obj.put(JS_FLAGS, mFlags);
        obj.put(ZID_KEY, zoneCode);
        obj.put(CAT_KEY, category);

        // tagsJson is parsed again on each call, so it must hold a JSON object text.
        obj.put(TAGS_KEY, new JSONObject(tagsJson));
        return obj;
    }
}
