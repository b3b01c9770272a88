/*
 * Carries per-line counters for one cluster and date, including a total, a maximum and first and
 * last timestamps, and maps them to and from a flat JSON object. The type field holds a Route type
 * constant; toJSON writes every field, while fromJSON requires only some keys.
 */
package com.cyridor.devicetracker.transit;

import com.cyridor.devicetracker.datatypes.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LineStats implements JsonSerializable{
    public static final String JS_TYPE = "type";

    public static final String KEY_ID = "id";
    public static final String KEY_CID = "cid";
    public static final String KEY_LINE = "line";
    public static final String KEY_DEPARTURE = "departure";
    public static final String KEY_TS_FIRST = "ts_first";
    public static final String KEY_TS_LAST = "ts_last";

    public static final String KEY_COUNT_TOTAL = "count_total";
    public static final String KEY_COUNT_MAX = "count_max";
    public static final String KEY_COUNT_MIN = "count_min";
    public static final String KEY_TS = "ts";

    public static final String KEY_DATE = "date";
    public static final String KEY_DATE_SI = "date_si";



    public int mId;

    public int clusterId;

    public int mLine;
    public int date;
    public int dateSi;
    public int departure;
    public int tsFirst;
    public int tsLast;

    public int countTotal;
    public int countMax;

    public int mType;
    public long mTimestamp;

    /**
     * An empty record defaults to the secondary route type; all counters start at 0.
     */
    public LineStats() {
        mType = Route.TYPE_SECONDARY;
    }

    public LineStats(JSONObject jLineStats) throws JSONException {
        // fromJSON overwrites this: when type is absent, optInt yields 0, not TYPE_SECONDARY.
        mType = Route.TYPE_SECONDARY;
        fromJSON(jLineStats);
    }

    @Override
    public void fromJSON(JSONObject jLineStats) throws JSONException {
        // Required keys are id, line, date, date_si, count_total and count_max; a missing one
        // throws JSONException after earlier fields were already set.
        mId = jLineStats.getInt(KEY_ID);
        // cid and departure, like type, ts, ts_first and ts_last below, are optional and become 0
        // when absent.
        clusterId = jLineStats.optInt(KEY_CID);
        mLine = jLineStats.getInt(KEY_LINE);
        date = jLineStats.getInt(KEY_DATE);
        dateSi = jLineStats.getInt(KEY_DATE_SI);
        departure = jLineStats.optInt(KEY_DEPARTURE);

        countTotal = jLineStats.getInt(KEY_COUNT_TOTAL);
        countMax = jLineStats.getInt(KEY_COUNT_MAX);

        mType = jLineStats.optInt(JS_TYPE);
        mTimestamp = jLineStats.optLong(KEY_TS);
        tsFirst = jLineStats.optInt(KEY_TS_FIRST);
        tsLast = jLineStats.optInt(KEY_TS_LAST);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jLineStats;

        jLineStats = new JSONObject();
        jLineStats.put(KEY_ID, mId);
        jLineStats.put(KEY_CID, clusterId);
        jLineStats.put(KEY_LINE, mLine);
        jLineStats.put(KEY_DATE, date);
        jLineStats.put(KEY_DATE_SI, dateSi);
        jLineStats.put(KEY_DEPARTURE, departure);

        jLineStats.put(KEY_COUNT_TOTAL, countTotal);
        jLineStats.put(KEY_COUNT_MAX, countMax);

        // Every field is written, including those fromJSON treats as optional, so re-reading the
        // output restores the same values.
        jLineStats.put(JS_TYPE, mType);
        jLineStats.put(KEY_TS, mTimestamp);
        jLineStats.put(KEY_TS_FIRST, tsFirst);
        jLineStats.put(KEY_TS_LAST, tsLast);

        return jLineStats;
    }

}
