/*
 * Holds which day type and timetable apply to one line on one date, and converts it to and from a
 * flat JSON object whose five keys are all required on read.
 */
package com.cyridor.devicetracker.transit;

import com.cyridor.devicetracker.datatypes.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DayAssignment implements JsonSerializable{
    public static final String KEY_LID   = "lid";
    public static final String KEY_DATE  = "date";
    public static final String KEY_TTID  = "ttid";

    public static final String KEY_DTI   = "dti";
    public static final String KEY_DAY   = "day";

    public int timetableId;
    public int lineId;
    public int date;
    public int dayTypeIndex;
    public String dayName;

    /**
     * A new assignment starts with timetableId 0 and dayTypeIndex -1, so both read as not yet set
     * until the caller or fromJSON fills them.
     */
    public DayAssignment(int mlineId, int mdate, String mdayName) {
        timetableId = 0;
        dayTypeIndex = -1;
        lineId = mlineId;
        date = mdate;
        dayName = mdayName;
    }

    public DayAssignment(JSONObject jAssignment) throws JSONException {
        // Every key in fromJSON is required, so a successful parse always replaces this -1.
        dayTypeIndex = -1;
        fromJSON(jAssignment);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jAssignment;

        jAssignment = new JSONObject();
        jAssignment.put(KEY_TTID, timetableId);
        jAssignment.put(KEY_LID, lineId);
        jAssignment.put(KEY_DATE, date);
        jAssignment.put(KEY_DTI, dayTypeIndex);
        jAssignment.put(KEY_DAY, dayName);

        return jAssignment;
    }


    @Override
    public void fromJSON(JSONObject jAssignment) throws JSONException {
        // Each key is read with a required getter, so a missing or non-numeric value throws
        // JSONException after the fields read before it have already changed.
        timetableId = jAssignment.getInt(KEY_TTID);
        lineId = jAssignment.getInt(KEY_LID);
        date = jAssignment.getInt(KEY_DATE);
        dayTypeIndex = jAssignment.getInt(KEY_DTI);
        dayName = jAssignment.getString(KEY_DAY);
    }
}
