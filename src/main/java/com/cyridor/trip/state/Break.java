/*
 * A bus-run break entry in the queue, with no locations and a fixed state of 1. It serialises to
 * [type, id, state, startTime, 0, duration seconds]. Reading it back restores only the id and
 * state, so the times and duration keep their default of 0.
 */
package com.cyridor.trip.state;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.TrackLog;

import org.json.JSONArray;
import org.json.JSONException;

public class Break extends QueueItem {
    public Break(int busrun_id, long start_time, int duration) {
        super(TYPE_BUSRUN, new GeoPoint(), new GeoPoint());
        this.busRunId = busrun_id;
        this.startTime = start_time;
        this.originTime = start_time;
        this.durationMs = duration;
        this.mState = 1;
    }

    public int busRunId;

    @Override
    public TrackLog.Record toEvent() {
        // The duration becomes whole seconds by integer division, so 1999 ms becomes 1.
        return new TrackLog.LineEvent(this.busRunId, this.mState, this.originTime, (int) (this.durationMs / 1000L));
    }

    @Override
    public String toKey() {
        return String.format("busrun_%d", this.busRunId);
    }

    @Override
    public JSONArray toJson() {
        JSONArray json = new JSONArray();
        json.put(TYPE_BUSRUN);
        json.put(busRunId);
        json.put(mState);
        json.put(startTime);
        json.put(0);
        json.put(durationMs / 1000L);
        return json;
    }

    public Break(JSONArray json) throws JSONException {
        super(TYPE_BUSRUN, new GeoPoint(), new GeoPoint());
        // Only index 1 is read; the other stored fields are ignored.
        this.busRunId = json.getInt(1);
        this.mState = 1;
    }
}
