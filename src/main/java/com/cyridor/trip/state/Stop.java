/*
 * An away entry identified by an id, with its state taken from the STATE_ constants. Its JSON form
 * stores the start time and the offset from originTime in seconds. Loading rebuilds originTime by
 * subtracting that offset from the start time.
 */
package com.cyridor.trip.state;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.TrackLog;

import org.json.JSONArray;
import org.json.JSONException;

public class Stop extends QueueItem {
    public final int mId;

    public Stop(int id, long start_time, int duration) {
        super(TYPE_AWAY, new GeoPoint(), new GeoPoint());
        this.mId = id;
        this.startTime = start_time;
        this.originTime = start_time;
        this.durationMs = duration;
    }

    @Override
    public TrackLog.Record toEvent() {
        // The duration becomes whole seconds by integer division.
        return new TrackLog.IdEvent(this.mId, this.mState, this.startTime, this.durationMs / 1000);
    }

    @Override
    public String toKey() {
        return String.format("away_%d", this.mId);
    }

    @Override
    public JSONArray toJson() {
        JSONArray json = new JSONArray();
        json.put(TYPE_AWAY);
        json.put(mId);
        json.put(mState);
        json.put(startTime);
        // For example, origin 1000000 and start 1090000 store 90. Loading gives 1090000 - 90000 =
        // 1000000. An origin of 0 stores 0, so on reload originTime equals startTime.
        final long secs = originTime != 0 ? (startTime - originTime) / 1000 : 0;
        json.put(secs);
        json.put(durationMs / 1000);
        return json;
    }

    public Stop(JSONArray json) throws JSONException {
        super(TYPE_AWAY, new GeoPoint(), new GeoPoint());
        this.mId = json.getInt(1);
        this.mState = json.getInt(2);
        this.startTime = json.getLong(3);
        // Multiplying by 1000 turns the stored seconds back into milliseconds; any truncated
        // sub-second part is not recovered.
        final long diff = json.getLong(4) * 1000;
        this.originTime = startTime - diff;
        this.durationMs = json.getInt(5) * 1000;
    }

    /**
     * The plain constructor does not set mState, so it stays 0, the same value as STATE_INACTIVE.
     */
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_FINISHED = 2;
}
