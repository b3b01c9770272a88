/*
 * Base type for timed queue entries: jobs, away stops and bus-run breaks. Each has a start time, a
 * duration in milliseconds and start and end fixes. Subclasses turn themselves into a TrackLog
 * record, a string key and a JSON array whose first element is the type tag. fromJson reads that
 * tag to pick the matching subclass constructor.
 */
package com.cyridor.trip.state;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.TrackLog;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class QueueItem {
    public final int mType;
    /**
     * The default state is TYPE_INVALID (0) until a subclass sets it.
     */
    public int mState = TYPE_INVALID;
    public long startTime = 0;
    public long lastTime = 0;

    /**
     * Subclasses set this to the initial start time; Stop stores startTime minus originTime as an
     * offset.
     */
    public long originTime = 0;

    public int durationMs = 0;
    public GeoPoint startFix = new GeoPoint();
    public GeoPoint endFix = new GeoPoint();

    /* cache invalid values */
    private boolean startFixInvalid = false;
    private boolean endFixInvalid = false;

    public boolean isStartFixInvalid() {
        return this.startFixInvalid;
    }

    public boolean isEndFixInvalid() {
        return this.endFixInvalid;
    }

    protected QueueItem(int type, GeoPoint from, GeoPoint to) {
        this.mType = type;
        this.startFix = from;
        this.endFix = to;
        // Validity is computed once here and is not refreshed if the fixes are replaced or changed
        // later.
        this.startFixInvalid = !from.isValid();
        this.endFixInvalid = !to.isValid();
    }

    public abstract TrackLog.Record toEvent();

    public abstract String toKey();

    public boolean hasNoDuration() {
        // Zero and negative durations both count as having no duration.
        return this.durationMs <= 0;
    }

    public static QueueItem fromJson(JSONArray json) throws JSONException {
        switch (json.getInt(0)) {
            case TYPE_JOB:
                return new Reservation(json);
            case TYPE_AWAY:
                return new Stop(json);
            case TYPE_BUSRUN:
                return new Break(json);
            default:
                // Returns null for an unknown tag, so callers must check the result.
                return null;
        }
    }

    public abstract JSONArray toJson();

    public static final int TYPE_INVALID = 0;
    public static final int TYPE_JOB = 1;
    public static final int TYPE_AWAY = 2;
    public static final int TYPE_BUSRUN = 3;
}
