/*
 * Describes one run identified by id and cluster, with a hit count, status, client details and a
 * free-form data object, and maps it to and from nested JSON. Each nested type handles its own
 * JSON object: RunInfo under run, RunStops with two StopPoints under stops, and the client under
 * client. The no-argument constructor creates all nested objects, and fromJSON fills them in
 * place, so it depends on them existing.
 */
package com.cyridor.devicetracker.transit;

import com.cyridor.devicetracker.datatypes.JsonSerializable;
import com.cyridor.devicetracker.datatypes.Ride;

import org.json.JSONException;
import org.json.JSONObject;

public class Run implements JsonSerializable {
    public static final int STATUS_CANCELED = 0x10;

    public static final String KEY_CLIENT = "client";
    public static final String KEY_ID = "id";
    public static final String KEY_CID = "cid";
    public static final String KEY_DATA = "data";

    /**
     * hitCount starts at this value for a new Run, but fromJSON requires hcnt and does not fall
     * back to it.
     */
    public static final int DEFAULT_HCNT = 1;
    public static final String KEY_HCNT = "hcnt";
    public static final String KEY_STATUS = "status";

    public static final String KEY_RUN = "run";
    public static final String KEY_STOPS = "stops";

    public static final String KEY_RECID = "recid";

    public long runId;
    public int clusterId;
    public int hitCount;

    public int mStatus;

    /**
     * Pairs the start and end stop points; both are created up front and fromJSON fills them in
     * place, so from and to are not null after construction unless reassigned.
     */
    public static class RunStops implements JsonSerializable {
        public static final String KEY_FROM = "from";
        public static final String KEY_TO = "to";

        public StopPoint from;
        public StopPoint to;

        public RunStops() {
            from = new StopPoint();
            to = new StopPoint();
        }

        @Override
        public void fromJSON(JSONObject jRunStops) throws JSONException {
            from.fromJSON(jRunStops.getJSONObject(KEY_FROM));
            to.fromJSON(jRunStops.getJSONObject(KEY_TO));
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject data;

            data = new JSONObject();
            data.put(KEY_FROM, from.toJSON());
            data.put(KEY_TO, to.toJSON());

            return data;
        }
    }

    public static class StopPoint implements JsonSerializable {
        public static final String KEY_NID = "nid";
        public static final String KEY_SI = "si";
        public static final String KEY_DTS = "dts";

        public int nodeId;
        public int stopIndex;
        /**
         * Written and read under dts as a plain integer with no unit conversion.
         */
        public int departureTime;

        public StopPoint() {
            nodeId = 0;
            stopIndex = 0;
            departureTime = 0;
        }

        @Override
        public void fromJSON(JSONObject jStopPoint) throws JSONException {
            nodeId = jStopPoint.getInt(KEY_NID);
            stopIndex = jStopPoint.getInt(KEY_SI);
            departureTime = jStopPoint.getInt(KEY_DTS);
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject jStopPoint;


            jStopPoint = new JSONObject();
            jStopPoint.put(KEY_NID, nodeId);
            jStopPoint.put(KEY_SI, stopIndex);
            jStopPoint.put(KEY_DTS, departureTime);

            return jStopPoint;
        }
    }

    /**
     * Line, date and stop index of the run, under keys id, lid, date and si, all required on read.
     */
    public static class RunInfo implements JsonSerializable {
        public static final String KEY_ID = "id";
        public static final String KEY_LID = "lid";
        public static final String KEY_DATE = "date";
        public static final String KEY_SI = "si";

        public int infoId;
        public int date;
        public int lineId;
        public int stopIndex;

        public RunInfo() {
            infoId = 0;
            date = 0;
            lineId = 0;
            stopIndex = 0;
        }

        @Override
        public void fromJSON(JSONObject jRun) throws JSONException {
            infoId = jRun.getInt(KEY_ID);
            lineId = jRun.getInt(KEY_LID);
            date = jRun.getInt(KEY_DATE);
            stopIndex = jRun.getInt(KEY_SI);
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject jRun;

            jRun = new JSONObject();

            jRun.put(KEY_ID, infoId);
            jRun.put(KEY_LID, lineId);
            jRun.put(KEY_DATE, date);
            jRun.put(KEY_SI, stopIndex);

            return jRun;
        }
    }

    public RunInfo runInfo;
    public RunStops runStops;
    public Ride.RideClient client;
    /**
     * Passed through as-is: fromJSON stores the object read from data and toJSON writes it back
     * under the same key.
     */
    public JSONObject data;

    public int recordId;

    public Run() {
        clusterId = 0;
        hitCount = DEFAULT_HCNT;
        // A new run starts with status 1 and a hit count of 1 until fromJSON or the caller sets
        // them.
        mStatus = 1;
        runInfo = new RunInfo();
        runStops = new RunStops();
        client = new Ride.RideClient();
        data = new JSONObject();

        recordId = 0;
    }

    /**
     * this() must run first so that runInfo, runStops and client exist before fromJSON parses into
     * them.
     */
    public Run(JSONObject jRun) throws JSONException {
        this();
        fromJSON(jRun);
    }

    @Override
    public void fromJSON(JSONObject jRun) throws JSONException {
        // Only id is optional and defaults to 0; every other key is required. Fields are set in
        // order, so an exception on a later key leaves the earlier ones already overwritten.
        runId = jRun.optLong(KEY_ID);
        clusterId = jRun.getInt(KEY_CID);
        hitCount = jRun.getInt(KEY_HCNT);
        mStatus = jRun.getInt(KEY_STATUS);
        // Nested parsers write into the objects made by the constructor rather than replacing
        // them.
        runInfo.fromJSON(jRun.getJSONObject(KEY_RUN));
        runStops.fromJSON(jRun.getJSONObject(KEY_STOPS));
        client.fromJSON(jRun.getJSONObject(KEY_CLIENT));
        data = jRun.getJSONObject(KEY_DATA);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jRun;

        jRun = new JSONObject();

        // runId is a long and is written as one, so ids beyond the int range survive a round trip
        // through optLong.
        jRun.put(KEY_ID, runId);
        jRun.put(KEY_CID, clusterId);
        jRun.put(KEY_HCNT, hitCount);
        jRun.put(KEY_STATUS, mStatus);
        jRun.put(KEY_RUN, runInfo.toJSON());
        jRun.put(KEY_STOPS, runStops.toJSON());
        jRun.put(KEY_CLIENT, client.toJSON());

        jRun.put(KEY_DATA, data);

        // recid is written only when positive, so the default 0 leaves it out. fromJSON does not
        // read recid, so recordId keeps whatever value it had.
        if (recordId > 0) {
            jRun.put(KEY_RECID, recordId);
        }

        return jRun;
    }
}
