/*
 * Models a line's route as an ordered list of stops, each with a node id and arrival and departure
 * times, and converts it to and from JSON. fromJSON reads the header fields and hands the nested
 * data object to parseStops, which rebuilds the list; stopsToJson does the reverse for toJSON.
 * Stop times are kept in milliseconds in memory and in whole seconds in JSON.
 */
package com.cyridor.devicetracker.transit;

import com.cyridor.devicetracker.datatypes.JsonSerializable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Route implements JsonSerializable {
    public static final String JS_TYPE = "type";

    /**
     * Values for mType; LineStats also uses TYPE_SECONDARY as its default.
     */
    static public final int TYPE_PRIMARY = 1;
    static public final int TYPE_SECONDARY = 2;

    static public final String KEY_ID = "id";
    static public final String KEY_CID = "cid";
    static public final String KEY_DATA = "data";
    static public final String KEY_STOPS = "stops";
    static public final String KEY_NUM = "num";
    static public final String KEY_NAME = "name";
    static public final String KEY_TS = "ts";


    public static class RouteStop {
        /**
         * Position of the stop in routeStops, set by parseStops, so stopAt(mIndex) returns this
         * stop.
         */
        public int mIndex;

        public int nodeId;

        //in milliseconds
        public int arrivalMs;

        //in milliseconds
        public int departureMs;
    }

    public int mId;
    public int mType;
    public long mTimestamp;

    public int clusterId;
    public int number;
    public String mName;
    public ArrayList<RouteStop> routeStops;

    public Route() {
        routeStops = new ArrayList<>();
    }

    public Route(JSONObject jRoute) throws JSONException {
        this();
        fromJSON(jRoute);
    }

    /**
     * Returns null instead of throwing when index is negative or past the end.
     */
    public RouteStop stopAt(int index) {
        if (index < 0 || index >= routeStops.size()) return null;
        return routeStops.get(index);
    }

    public RouteStop lastStop() {
        if (!routeStops.isEmpty()) {
            return routeStops.get(routeStops.size() - 1);
        }
        return null;
    }

    public RouteStop firstStop() {
        if (!routeStops.isEmpty()) {
            return routeStops.get(0);
        }
        return null;
    }

    @Override
    public void fromJSON(JSONObject jRoute) throws JSONException {
        mId = jRoute.optInt(KEY_ID);
        // type, num and data are required; id and cid default to 0 and name to an empty string
        // when absent.
        mType = jRoute.getInt(JS_TYPE);
        clusterId = jRoute.optInt(KEY_CID);
        mName = jRoute.optString(KEY_NAME);
        number = jRoute.getInt(KEY_NUM);

        //parse data
        parseStops(jRoute.getJSONObject(KEY_DATA));

    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jRoute;

        jRoute = new JSONObject();
        jRoute.put(KEY_ID, mId);
        jRoute.put(JS_TYPE, mType);
        jRoute.put(KEY_CID, clusterId);
        jRoute.put(KEY_NAME, mName);
        jRoute.put(KEY_NUM, number);

        jRoute.put(KEY_DATA, stopsToJson());

        return jRoute;
    }

    public void parseStops(JSONObject jData) throws JSONException {
        JSONArray jStops, jInternalStop;
        RouteStop routeStop;

        // The list is cleared first, so an exception on a later stop leaves only the stops parsed
        // before it.
        routeStops.clear();

        jStops = jData.getJSONArray(KEY_STOPS);
        for (int i = 0; i < jStops.length(); i++) {
            jInternalStop = jStops.getJSONArray(i);

            routeStop = new RouteStop();
            routeStop.mIndex = i;
            // Each stop is an array of node id, arrival and departure, the times in seconds: [12,
            // 90, 120] gives arrivalMs 90000 and departureMs 120000.
            routeStop.nodeId = jInternalStop.getInt(0);
            routeStop.arrivalMs = jInternalStop.getInt(1) * 1000;
            routeStop.departureMs = jInternalStop.getInt(2) * 1000;

            routeStops.add(routeStop);
        }
    }

    public JSONObject stopsToJson() throws JSONException {
        JSONObject jData;
        JSONArray jStops, jInternalStop;

        jData = new JSONObject();
        jStops = new JSONArray();

        for (RouteStop routeStop : routeStops) {
            jInternalStop = new JSONArray();
            jInternalStop.put(0, routeStop.nodeId);
            // Integer division drops sub-second parts, so 1500 ms is written as 1.
            jInternalStop.put(1, routeStop.arrivalMs / 1000);
            jInternalStop.put(2, routeStop.departureMs / 1000);

            jStops.put(jInternalStop);
        }

        jData.put(KEY_STOPS, jStops);

        return jData;
    }

}
