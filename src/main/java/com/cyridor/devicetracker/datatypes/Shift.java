/*
 * Holds a named work shift with start, end and last-end times and converts it to and from JSON,
 * where times are whole minutes and in memory they are milliseconds. toEntry turns the shift into
 * a TimeRange tied to a given time.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class Shift {

    public int shiftId = 0;
    public int sequence = 0;
    public long startMillis = 0;
    public long endMillis = 0;
    public long lastEndMillis = 0;
    public String mName = "";

    public final static String ID_KEY = "id";
    public final static String START_KEY = "s";
    public final static String END_KEY = "e";
    public final static String NAME_KEY = "n";
    public final static String LAST_END_KEY = "le";

    /**
     * Reads the shift; times are given in minutes.
     * @param obj shift data
     * @throws JSONException ex
     */
    public void fromJSON(JSONObject obj) throws JSONException {
        shiftId = obj.getInt(ID_KEY);
        // Minutes become milliseconds, e.g. 90 becomes 5400000; missing times read as 0, while id
        // and name are required.
        startMillis = obj.optLong(START_KEY) * 60 * 1000;
        endMillis = obj.optLong(END_KEY) * 60 * 1000;
        lastEndMillis = obj.optLong(LAST_END_KEY) * 60 * 1000;
        mName = obj.getString(NAME_KEY);
    }

    /**
     * @return json
     * @throws JSONException exceptional
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();

        obj.put(ID_KEY, shiftId);
        obj.put(NAME_KEY, mName);
        // Integer division drops any part below a whole minute, e.g. 5459999 ms is written as 90.
        obj.put(START_KEY, startMillis / (60 * 1000));
        obj.put(END_KEY, endMillis / (60 * 1000));
        obj.put(LAST_END_KEY, lastEndMillis / (60 * 1000));

        return obj;
    }

    /**
     * The given time becomes activeTime, and the shift's start and end milliseconds and id are
     * copied unchanged.
     */
    public TimeRange toEntry(long when) {
        TimeRange re = new TimeRange();

        re.activeTime = when;
        re.startTime = startMillis;
        re.finishTime = endMillis;
        re.shiftId = shiftId;

        return re;
    }
}
