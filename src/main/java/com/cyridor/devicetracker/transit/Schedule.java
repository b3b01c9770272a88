/*
 * Extends a line span with a timetable: named day tables of start times, a map from weekday to
 * table, per-date overrides, and vehicle and capacity data, all read from the nested data object.
 * fromJSON must run first to fill the maps, since there is no JSON constructor; dayTableFor then
 * picks the table for a query by checking the span's date range, then the date overrides, then the
 * weekday map.
 */
package com.cyridor.devicetracker.transit;

import com.cyridor.devicetracker.DayKeys;
import com.cyridor.devicetracker.TripQuery;
import com.cyridor.devicetracker.datatypes.JsonSerializable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Schedule extends LineSpan {
    /**
     * Capacity figures under stops and tpassengers; both are optional and read as 0 when missing,
     * so its fromJSON never throws.
     */
    public static class Capacity implements JsonSerializable {
        public static final String KEY_STOPS = "stops";
        public static final String KEY_TPASSENGERS = "tpassengers";

        public int stops;
        public int passengers;

        public Capacity() {
            stops = 0;
            passengers = 0;
        }

        @Override
        public void fromJSON(JSONObject jItem) {
            stops = jItem.optInt(KEY_STOPS);
            passengers = jItem.optInt(KEY_TPASSENGERS);
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject jItem;

            jItem = new JSONObject();
            jItem.put(KEY_STOPS, stops);
            jItem.put(KEY_TPASSENGERS, passengers);

            return jItem;
        }
    }

    public static class DayTable {
        public int mId;
        public String mName;
        //start times in milliseconds
        public ArrayList<Integer> startTimes;

        /**
         * Reads id, name and starts, all required; starts are in minutes, so 420 becomes
         * 25,200,000 ms.
         */
        public DayTable(JSONObject jTable) throws JSONException {
            JSONArray jStarts;

            mId = 0;
            mName = "";
            startTimes = new ArrayList<>();


            mId = jTable.getInt(KEY_ID);
            mName = jTable.getString("name");
            jStarts = jTable.getJSONArray("starts");
            for (int i = 0; i < jStarts.length(); i++) {
                startTimes.add(jStarts.getInt(i) * 60 * 1000);
            }
        }
    }

    /**
     * Keyed by the weekday number from DayKeys; days with no valid table are absent.
     */
    private HashMap<Integer, DayTable> dayTableByDayId;
    private HashMap<Integer, Integer> specialDayTypes; //date->dtid

    /**
     * All day tables by their id; dayTableByDayId shares these instances and specialDayTypes holds
     * ids looked up here.
     */
    private HashMap<Integer, DayTable> dayTablesById;

    public int vehicleId;
    public Capacity capacity;

    public DayTable dayTableById(int dayTableId) {
        return dayTablesById.get((dayTableId));
    }

    public DayTable dayTableFor(TripQuery query) {
        DayTable result;
        Integer specialDayTypeId;

        // The span is inclusive at both ends, and outside it the result is null. Inside, a date
        // override wins over the weekday map, and either lookup may still give null when no table
        // matches.
        if (start <= query.date && query.date <= end) {
            specialDayTypeId = specialDayTypes.get(query.date);
            if (specialDayTypeId == null) {
                result = dayTableByDayId.get(query.dayId);
            } else {
                result = dayTablesById.get(specialDayTypeId);
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * There is no JSON constructor, so call fromJSON after construction.
     */
    public Schedule() {
        super();
        dayTableByDayId = new HashMap<>();
        dayTablesById = new HashMap<>();
        specialDayTypes = new HashMap<>();

        vehicleId = 0;
        capacity = new Capacity();
    }

    @Override
    public void fromJSON(JSONObject jSchedule) throws JSONException {
        JSONObject jData, jDayMap, jSpecialDay, jCaps;
        JSONArray jDayTables, jSpecial;
        DayTable dayTable;
        int dayTableId, date, dayTypeId;

        super.fromJSON(jSchedule);

        jData = jSchedule.getJSONObject(KEY_DATA);

        //read day tables
        dayTablesById.clear();
        jDayTables = jData.getJSONArray("daytables");
        for (int i = 0; i < jDayTables.length(); i++) {
            dayTable = new DayTable(jDayTables.getJSONObject(i));
            dayTablesById.put(dayTable.mId, dayTable);
        }

        //read day map
        dayTableByDayId.clear();
        jDayMap = jData.getJSONObject("daymap");
        for (String dayKey : DayKeys.DAY_ABBREVS) {
            // A missing day key, or an id with no table, leaves that weekday out of the map.
            dayTableId = jDayMap.optInt(dayKey, -1);
            dayTable = dayTablesById.get(dayTableId);
            if (dayTable != null) {
                dayTableByDayId.put(DayKeys.weekdayNumber(dayKey), dayTable);
            }
        }

        //read the special days
        specialDayTypes.clear();
        // special is optional; each entry needs date and dtid, and a repeated date keeps its last
        // dtid.
        jSpecial = jData.optJSONArray("special");
        if (jSpecial != null) {
            for (int i = 0; i < jSpecial.length(); i++) {
                jSpecialDay = jSpecial.getJSONObject(i);
                date = jSpecialDay.getInt("date");
                dayTypeId = jSpecialDay.getInt("dtid");
                specialDayTypes.put(date, dayTypeId);
            }
        }

        vehicleId = jData.optInt("vid");
        // capacity is replaced on each call, so without caps the counts fall back to 0 rather than
        // keeping earlier values.
        capacity = new Capacity();
        jCaps = jData.optJSONObject("caps");
        if (jCaps != null) {
            capacity.fromJSON(jCaps);
        }
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        return super.toJSON();
    }
}
