/*
 * A job entry built from a Ride. Its fixes come from the route points, it starts at the ride time,
 * and it lasts for the before buffer plus the estimated route duration plus the after buffer. When
 * the ride state is 3, the entry starts now or at the recorded stage start, and the before buffer
 * is left out. Its JSON form holds only the id, start time and lead and trail seconds.
 */
package com.cyridor.trip.state;

import com.cyridor.devicetracker.datatypes.Journey;
import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.Ride;
import com.cyridor.devicetracker.datatypes.TrackLog;

import org.json.JSONArray;
import org.json.JSONException;

public class Reservation extends QueueItem {

    /**
     * Lead and trail are stored as whole seconds in JSON and multiplied back to milliseconds on
     * load.
     */
    public int leadMs = 0;

    public int trailMs = 0;

    public int bufferBeforeMs = 0;
    public int bufferAfterMs = 0;

    public float mProgress = 0f;

    public long jobId;

    public Reservation(Ride ride, int bufferBefore, int bufferAfter) {
        super(TYPE_JOB, new GeoPoint(ride.getRoute().fromPoint), new GeoPoint(ride.getRoute().toPoint));
        this.jobId = ride.rideId;

        final Journey route = ride.getRoute();

        this.startFix.longitude = route.fromPoint.longitude;
        this.startFix.latitude = route.fromPoint.latitude;

        // The end fix is overwritten only when the route has a valid destination.
        if (route.toPoint != null && route.toPoint.isValid()) {
            this.endFix.longitude = route.toPoint.longitude;
            this.endFix.latitude = route.toPoint.latitude;
        }

        this.startTime = ride.whenTime;
        this.originTime = ride.whenTime;

        this.bufferBeforeMs = bufferBefore;
        this.bufferAfterMs = bufferAfter;

        // estimatedDuration is multiplied by 1000, so it is treated as seconds. For example,
        // buffers of 300000 and 600000 with 1200 s give 300000 + 1200000 + 600000 = 2100000 ms.
        this.durationMs = this.bufferBeforeMs + route.estimatedDuration * 1000 + this.bufferAfterMs;
        this.mState = ride.state.mState;

        // In state 3 the before buffer is dropped: 1200 s plus a 600000 after buffer gives 1800000
        // ms. originTime keeps the ride time, so it can differ from startTime.
        if (this.mState == 3) {
            this.startTime = System.currentTimeMillis();
            this.durationMs = route.estimatedDuration * 1000 + bufferAfter;

            if (ride.stageTimes != null) {
                // A recorded stage start of 0 or less keeps the current time.
                this.startTime = (ride.stageTimes.startTime > 0) ? ride.stageTimes.startTime : this.startTime;
            }
        }
    }

    /**
     * Only the id, start time and lead and trail are restored; the buffers, duration, state and
     * fixes keep their defaults.
     */
    public Reservation(JSONArray json) throws JSONException {
        super(TYPE_JOB, new GeoPoint(), new GeoPoint());
        this.jobId = json.getLong(1);
        this.startTime = json.getLong(2);
        this.leadMs = json.getInt(3) * 1000;
        this.trailMs = json.getInt(4) * 1000;
    }

    public boolean hasEndFix() {
        return this.endFix != null && this.endFix.isValid();
    }

    @Override
    public TrackLog.Record toEvent() {
        return new TrackLog.RideEvent(jobId);
    }

    @Override
    public String toKey() {
        return String.format("job_%d", jobId);
    }

    @Override
    public JSONArray toJson() {
        JSONArray json = new JSONArray();
        json.put(TYPE_JOB);
        json.put(jobId);
        json.put(startTime);
        // Integer division drops any sub-second part of these values.
        json.put(leadMs / 1000);
        json.put(trailMs / 1000);
        return json;
    }
}
