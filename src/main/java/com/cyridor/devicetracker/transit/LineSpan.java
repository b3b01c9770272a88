/*
 * Base record tying a line to a cluster over a start and end range, with JSON conversion that
 * subclasses such as Schedule extend.
 */
package com.cyridor.devicetracker.transit;

import com.cyridor.devicetracker.datatypes.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LineSpan implements JsonSerializable {
    public static final String KEY_ID = "id";
    public static final String KEY_LINE_ID = "lineid";
    public static final String KEY_CID = "cid";
    public static final String KEY_START = "start";
    public static final String KEY_END = "end";
    /**
     * Not read here; Schedule uses it for its nested data object.
     */
    public static final String KEY_DATA = "data";

    public int mId, lineId, clusterId;
    public int start, end;

    @Override
    public void fromJSON(JSONObject jSpan) throws JSONException {
        // Only id is optional and falls back to 0 when absent; the other four keys throw
        // JSONException if missing.
        mId = jSpan.optInt(KEY_ID);
        lineId = jSpan.getInt(KEY_LINE_ID);
        clusterId = jSpan.getInt(KEY_CID);
        start = jSpan.getInt(KEY_START);
        end = jSpan.getInt(KEY_END);
    }

    @Override
    public JSONObject toJSON() throws JSONException{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_ID, mId);
        jsonObject.put(KEY_LINE_ID, lineId);
        jsonObject.put(KEY_CID, clusterId);
        jsonObject.put(KEY_START, start);
        jsonObject.put(KEY_END, end);

        return jsonObject;
    }
}
