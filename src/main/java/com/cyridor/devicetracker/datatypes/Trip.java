/*
 * Ride subtype that adds an optional route and an optional extra record, both parsed and merged
 * alongside the base ride fields. A trip can be built from JSON, as a hailed trip starting at a
 * pickup point, as a copy, or as an empty shell. stripped produces a copy with its nested parts
 * removed.
 */
package com.cyridor.devicetracker.datatypes;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Trip extends Ride {

    protected Ride.RideExtra extra;
    public Journey route;

    private Trip() {
        route = new Journey();
        extra = null;
    }

    /**
     * Starts the trip now: filedTime is the current time and whenTime is 0. The route begins at
     * pickup with zero distance and no route points.
     */
    public Trip(long rideId, int aCompanyId, int estimateDuration, GeoPoint pickup) {
        this.rideId = rideId;
        companyId = aCompanyId;
        whenTime = 0;
        filedTime = System.currentTimeMillis();
        state = new Ride.RideState();
        state.mState = 2;

        stageTimes = new Ride.StageTimes();
        client = new Ride.RideClient();
        client.clientName = "unknown";
        extra = new Ride.RideExtra();
        route = new Journey();
        account = new Ride.RideAccount();
        route.distance = 0;
        route.estimatedDuration = estimateDuration;
        route.fromPoint  = pickup;
        route.fromText = "hailed";
        route.toText = "unknown";
        route.routePoints = new ArrayList<>();
    }

    public Trip(Trip trip) {
        super(trip);
        // Route and extra are shared with the source, not duplicated.
        route = trip.route;
        extra = trip.extra;
    }

    public Trip(JSONObject json) throws JSONException {
        fromJSON(json);
    }

    @Override
    public Journey getRoute() {
        return route;
    }

    @Override
    public boolean isComplete() {
        // A trip without a route is never complete, whatever the base checks say.
        if(route==null) {
            return false;
        }
        return super.isComplete();
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        super.fromJSON(json);

        // Both fields are reset before parsing, so a key absent from json clears any earlier
        // value.
        extra = null;
        JSONObject jsExtra = json.optJSONObject("extra");
        if(jsExtra!=null) {
            extra = new Ride.RideExtra();
            extra.fromJSON(jsExtra);
        }

        route = null;
        JSONObject jsJourney = json.optJSONObject("route");
        if(jsJourney!=null) {
            route = new Journey(jsJourney);
        }
        if(stageTimes == null) {
            stageTimes = new Ride.StageTimes();
        }
        // A missing "filed" key sets filedTime to 0.
        filedTime = json.optLong("filed");
    }

    public void mergeFrom(Trip trip) {
        super.mergeFrom(trip);
        // Non-null values from trip win; null ones leave the current value in place.
        route = (trip.route != null ? trip.route : route);
        extra = (trip.extra != null ? trip.extra : extra);
    }

    static public Trip stripped(Trip trip) {
        Trip t = new Trip(trip);
        t.state = null;
        t.stageTimes = null;
        t.client = null;
        t.extra = null;
        t.route = null;
        return t;
    }

    static public Trip createEmpty() {
        Trip t = new Trip();
        t.client = new Ride.RideClient();
        t.extra = new Ride.RideExtra();
        t.account = new Ride.RideAccount();
        return t;
    }


    @Override
    public RideExtra getExtra() {
        return this.extra;
    }

    public RideExtra setExtra(RideExtra extra) {
        this.extra = extra;
        return extra;
    }
}
