/*
 * Keeps one numbered segment's track events in ascending time order with unique event ids, and
 * converts the segment to and from JSON as an id plus a js array of per-event arrays. add and
 * removeBefore rely on and keep that order, and the count methods scan the entries against a time
 * cutoff. add, removeBefore and removeById stamp mTimestamp when they change the list. TrackEvent
 * holds its time in milliseconds but writes it as whole seconds, and TrackEventFlags holds
 * optional status that is written only when it has data.
 */
package com.cyridor.trip.sync;

import com.cyridor.devicetracker.datatypes.JsonSerializable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackSegmentList implements JsonSerializable {
    public static final String ID_KEY = "id";
    public static final String JS_KEY = "js";

    private List<TrackEvent> entries = new ArrayList<TrackEvent>();
    private int id;
    /**
     * Time of the last change to the list; starts at construction.
     */
    public long mTimestamp = System.currentTimeMillis();

    TrackSegmentList(Integer id) {
        this.id = id;
    }

    public TrackSegmentList(JSONObject segmentJson) throws JSONException {
        fromJSON(segmentJson);
    }


    /**
     * Remove all entries with timestamps before the specified time.
     */
    synchronized boolean removeBefore(long sinceTime) {
        // Trims from the front only, relying on ascending order, and stops at the first entry at
        // or after sinceTime; returns whether anything was removed.
        boolean found = false;
        while (entries.size() > 0 && entries.get(0).timestamp < sinceTime) {
            entries.remove(0);
            found = true;
            mTimestamp = System.currentTimeMillis();
        }
        return found;
    }


    /**
     * Inserts an event, in time-ascending order, while removing previous events with matching ids.
     */
    public synchronized void add(TrackEvent event) {
        // Strict < places the event after existing entries with the same timestamp. For example,
        // with entries a@10, b@20, c@30 and a new b@25, the old b is removed at index 1, then 25
        // goes in before c, giving a@10, b@25, c@30.
        boolean inserted = false;
        for (int i = 0; i < entries.size(); i++) {
            TrackEvent existing = entries.get(i);
            if (!inserted && event.timestamp < existing.timestamp) {
                // insert before the first later entry
                entries.add(i, event);
                // i++ keeps i pointing at existing, now one slot to the right, so a matching id
                // removes that old entry rather than the new event.
                i++;
                inserted = true;
            }
            if (event.eventId == existing.eventId) {
                // remove duplicate ids.
                entries.remove(i);
                // Steps back so the loop's i++ revisits the entry that slid into this slot.
                i--;
            }
        }
        if (!inserted) {
            entries.add(event);
        }
        mTimestamp = System.currentTimeMillis();
    }

    /**
     * Removes only the first entry with this id and returns it; returns null, leaving mTimestamp
     * alone, when none matches.
     */
    public synchronized TrackEvent removeById(long eventId) {
        for (int i = 0; i < entries.size(); i++) {
            TrackEvent entry = entries.get(i);
            if (eventId == entry.eventId) {
                entries.remove(i);
                mTimestamp = System.currentTimeMillis();
                return entry;
            }
        }
        return null;
    }

    @Override
    public synchronized void fromJSON(JSONObject segmentJson) throws JSONException {
        // id and js are read with getInt and getJSONArray, which throw when missing. Events are
        // appended in array order after any existing entries, without sorting.
        id = segmentJson.getInt(ID_KEY);

        JSONArray segmentJs = segmentJson.getJSONArray(JS_KEY);

        for (int i = 0; i < segmentJs.length(); i++) {
            TrackEvent entry = new TrackEvent(segmentJs.getJSONArray(i));
            entries.add(entry);
        }
    }

    @Override
    public synchronized JSONObject toJSON() throws JSONException {
        JSONObject segmentJson = new JSONObject();
        segmentJson.put(ID_KEY, id);

        JSONArray segmentJs = new JSONArray();

        for (TrackEvent event : entries) {
            JSONArray entryJs = event.toJsonArray();
            segmentJs.put(entryJs);
        }

        segmentJson.put(JS_KEY, segmentJs);

        return segmentJson;
    }

    /**
     * One event; its timestamp is in milliseconds in memory and in whole seconds in JSON.
     */
    public static class TrackEvent {
        public long eventId;
        public long timestamp;
        public int position;
        public int flags;
        public TrackEventFlags status;

        public TrackEvent(long eventId, long timestamp, int position, int flags, TrackEventFlags status) {
            this.eventId = eventId;
            this.timestamp = timestamp;
            this.position = position;
            this.flags = flags;
            this.status = status;
        }

        public TrackEvent(JSONArray entryJs) throws JSONException {
            readJson(entryJs);
        }

        public void readJson(JSONArray entryJs) throws JSONException {
            // The array layout is eventId, seconds, position, optional flags (default 0) and an
            // optional status object. A missing status still yields an empty TrackEventFlags, so
            // status is set after reading.
            eventId = entryJs.getLong(0);
            timestamp = entryJs.getLong(1) * 1000L;
            position = entryJs.getInt(2);
            flags = entryJs.optInt(3, 0);

            JSONObject statusJs = entryJs.optJSONObject(4);
            status = new TrackEventFlags(statusJs);
        }

        public JSONArray toJsonArray() throws JSONException {
            JSONArray entry = new JSONArray();
            entry.put(eventId);
            // Integer division drops the sub-second part: 12345 ms is written as 12 and reads back
            // as 12000.
            entry.put(timestamp / 1000L);
            entry.put(position);
            entry.put(flags);

            // The status element is left off when it carries nothing, and readJson reads that back
            // as default flags.
            if(status.hasData()) {
                JSONObject statusJs = status.toJSON();
                entry.put(statusJs);
            }

            return entry;
        }
    }

    /**
     * vehicleIds and unitIds stay null when absent or empty, and zero counts and ids mean not set;
     * toJSON leaves out all such values.
     */
    public static class TrackEventFlags implements JsonSerializable {
        public static final String WAIT_COUNT_KEY = "wc";
        public static final String REVENUE_ID_KEY = "rvid";
        public static final String VEHICLE_IDS_KEY = "vt";
        public static final String UNIT_IDS_KEY = "ut";

        public int waitCount = 0;
        public int revenueId = 0;
        public HashSet<Integer> vehicleIds;
        public HashSet<Integer> unitIds;

        public TrackEventFlags() {
        }

        public TrackEventFlags(JSONObject statusJson) {
            if(statusJson != null) this.fromJSON(statusJson);
        }

        @Override
        public void fromJSON(JSONObject statusJson) {
            // Missing keys give 0, matching the values toJSON leaves out.
            waitCount = statusJson.optInt(WAIT_COUNT_KEY, 0);
            revenueId = statusJson.optInt(REVENUE_ID_KEY, 0);

            vehicleIds = parseIntSet(statusJson.optJSONArray(VEHICLE_IDS_KEY));
            unitIds = parseIntSet(statusJson.optJSONArray(UNIT_IDS_KEY));
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject statusJson = new JSONObject();

            statusJson.putOpt(WAIT_COUNT_KEY, (waitCount != 0) ? waitCount : null);
            statusJson.putOpt(REVENUE_ID_KEY, (revenueId != 0) ? revenueId : null);
            statusJson.putOpt(VEHICLE_IDS_KEY, toJsonArray(vehicleIds));
            statusJson.putOpt(UNIT_IDS_KEY, toJsonArray(unitIds));

            return statusJson;
        }

        /**
         * Returns whether this flags object has meaningful data, i.e. should be serialized rather than left out.
         */
        boolean hasData() {
            return (waitCount != 0 ||
                    revenueId != 0 ||
                    vehicleIds != null && !vehicleIds.isEmpty() ||
                    unitIds != null && !unitIds.isEmpty());
        }


        static public HashSet<Integer> parseIntSet(JSONArray arrayJson) {
            // optInt gives 0 for an element that is not a number, and duplicate values collapse in
            // the set.
            if (arrayJson == null || arrayJson.length() <= 0) { return null; }
            else {
                HashSet<Integer> set = new HashSet<>();
                for(int i=0; i< arrayJson.length(); i++) {
                    set.add(arrayJson.optInt(i));
                }

                return set;
            }
        }

        static public JSONArray toJsonArray(Set<Integer> set) {
            // Returns null for null or empty sets, so putOpt omits the key; element order follows
            // the set.
            if(set == null || set.isEmpty()) { return null; }

            JSONArray arrayJson = new JSONArray();
            for(Integer number: set) {
                arrayJson.put(number);
            }
            return arrayJson;
        }
    }

    public synchronized boolean isEmpty() { return entries.isEmpty(); }

    public synchronized List<TrackEvent> getEntries() {
        // Copies the list, but the TrackEvent objects are shared with the segment, so changing
        // their fields changes the stored events.
        return new ArrayList<TrackEvent>(entries);
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the number of entries with a zero wait count whose position lies in the given range and that
     * occurred before the provided event time.
     *
     * @param posFrom
     *            if negative, no lower bound applies.
     * @param posTo
     *            if negative, no upper bound applies.
     */
    public synchronized int countMatching(final int posFrom, final int posTo, final long eventTime) {
        // Negative bounds open that side: posFrom -1 and posTo 5 match positions from
        // Integer.MIN_VALUE to 5 inclusive.
        final int from = posFrom < 0 ? Integer.MIN_VALUE : posFrom;
        final int to = posTo < 0 ? Integer.MAX_VALUE : posTo;
        int count = 0;
        for (TrackEvent entry : entries) {
            // Only entries strictly before eventTime count.
            if (entry.timestamp < eventTime) {
                if (from <= entry.position && entry.position <= to) {
                    if (entry.status.waitCount == 0) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public synchronized int countActive(final long systemTime) {
        // count each earlier entry with a positive wait count.
        int out = 0;
        for (TrackEvent e : entries) {
            if (e.timestamp < systemTime) {
                if (e.status.waitCount > 0) {
                    out++;
                }
            }
        }
        return out;
    }

    public synchronized boolean hasBefore(final long systemTime) {
        // True as soon as any entry is strictly earlier than systemTime.
        for (TrackEvent event : entries) {
            if (event.timestamp < systemTime) {
                return true;
            }
        }
        return false;
    }

}
