/*
 * Animates each tracked vehicle between consecutive history snapshots instead of jumping to each
 * report. dispatch runs interpolate for every state under the trackedStates lock. interpolate
 * picks previous and next from history, derives next's heading from the bearing between them, then
 * on each call sets target to a point along that leg by elapsed time. The leg ends when its time
 * runs out, or at once when the vehicle is parked over 15 s or the leg is over 500 m; next then
 * becomes previous.
 */
package com.cyridor.reactnativepassenger.map.tracking;

import android.os.Handler;

import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.devicetracker.datatypes.GeoPoint;

import java.util.Collection;
import java.util.List;

public class InterpolatingTracker extends AbstractTracker
{
	private interface Interpolator
	{
		GeoPoint interpolate(float fraction, GeoPoint previous, GeoPoint upcoming);

		class LinearInterpolator implements Interpolator
		{
			@Override
			public GeoPoint interpolate(float fraction, GeoPoint previous, GeoPoint upcoming) {
				// Latitude uses fraction linearly; longitude takes the shorter way round, so 179
				// to -179 gives a delta of 2 and 180 at fraction 0.5.
				double latitude = (upcoming.latitude - previous.latitude) * fraction + previous.latitude;
				double lngDelta = upcoming.longitude - previous.longitude;
				// Take the short way across the antimeridian.
				if (Math.abs(lngDelta) > 180) {
					lngDelta -= Math.signum(lngDelta) * 360;
				}
				double longitude = lngDelta * fraction + previous.longitude;
				return new GeoPoint(longitude, latitude);
			}
		}
	}

	private Interpolator interpolator = new Interpolator.LinearInterpolator();

    public InterpolatingTracker(TrackedVehicleSource source, int updatesPerSecond, Handler handler) {
        super(source, updatesPerSecond, handler);
    }

    // Initial bearing in degrees (0-360) from the start point to the end point.
    protected static double bearing(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        startLatitude = Math.toRadians(startLatitude);
        endLatitude = Math.toRadians(endLatitude);
        double lngDelta = Math.toRadians(endLongitude - startLongitude);
        double y = Math.sin(lngDelta) * Math.cos(endLatitude);
        double x = Math.cos(startLatitude) * Math.sin(endLatitude) - Math.sin(startLatitude) * Math.cos(endLatitude) * Math.cos(lngDelta);
        // For example, (0,0) to (0,1) gives y = sin 1° and x = 0, so 90, due east; adding 360
        // before the modulo moves negative atan2 results into range.
        return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
    }

    // Quadratic ease-in-out.
    public float easeInOut(double t) {
        // For example, t of 0.25 gives 0.125 and t of 0.75 gives 0.875, which is slow at both ends
        // of the leg.
        return (float) (t < 0.5 ? 2.0 * t * t : 1.0 - Math.pow(-2.0 * t + 2.0, 2.0) / 2.0);
    }

    @Override
    public void dispatch(Collection<TrackedState> states) {
        // Histories change under this lock in updateVehicles too.
        synchronized (this.trackedStates) {
            for (TrackedState trackedState : states) {
                this.interpolate(trackedState);
            }
        }
    }

    private void interpolate(TrackedState trackedState) {
        List<TimedSnapshot> list = trackedState.history;
        if (list.size() > 0) {
            if (trackedState.previous == null) {
                // The first snapshot only seeds previous; nothing moves until a second entry
                // arrives.
                trackedState.previous = list.get(0);
                return;
            }
            if (trackedState.next == null && list.size() > 1) {
                trackedState.next = list.get(1);
                GeoPoint previous = trackedState.previous.position.location.toGeoPoint();
                GeoPoint upcoming = trackedState.next.position.location.toGeoPoint();
                double bearing = bearing(previous.latitude, previous.longitude, upcoming.latitude, upcoming.longitude);
                // The reported heading of next is replaced by the travel bearing truncated to
                // whole degrees, and lastUpdate starts the leg's clock.
                trackedState.next.position.heading = (int) bearing;
                trackedState.lastUpdate = System.currentTimeMillis();
            }
        }
        if (trackedState.previous != null && trackedState.next != null) {
            // duration is the gap between the two reports' arrival times, so a leg replays at the
            // pace the reports came in; 4000 ms apart with 1000 ms elapsed gives a fraction of
            // 0.25.
            long duration = trackedState.next.timestamp - trackedState.previous.timestamp;
            long timeElapsed = System.currentTimeMillis() - trackedState.lastUpdate;
            boolean jumped = distance(trackedState.previous.position.location.toGeoPoint(), trackedState.next.position.location.toGeoPoint()) > 500;
            boolean parked = System.currentTimeMillis() - trackedState.previous.timestamp > 15000;
            if (timeElapsed < duration && !parked && !jumped) {
                float fraction = timeElapsed / (float) duration;
                // Only the heading uses the eased fraction (0.125 in that case); the position
                // moves linearly.
                float easedFraction = easeInOut(fraction);
                // Copying the vehicle's snapshot leaves the vehicle's own object unchanged.
                TrackedVehicle.Snapshot snapshot = new TrackedVehicle.Snapshot(trackedState.vehicle.getSnapshot());
                snapshot.heading = (int) lerpAngle(easedFraction, trackedState.previous.position.heading, trackedState.next.position.heading);
                GeoPoint geoPoint = interpolator.interpolate(fraction, trackedState.previous.position.location.toGeoPoint(), trackedState.next.position.location.toGeoPoint());
                snapshot.location = new GeoCoordinate(geoPoint.longitude, geoPoint.latitude);
                trackedState.target = snapshot;
            } else {
                // A parked or jumped leg snaps the target to next, while a leg that simply ran out
                // keeps its last interpolated target; dropping index 0 lets the entry after the
                // old next be picked on a later call.
                if (parked || jumped) {
                    trackedState.target = trackedState.next.position;
                }
                trackedState.previous = trackedState.next;
                list.remove(0);
                trackedState.next = null;
            }
        }
    }

    // Interpolates between two headings along the shorter arc.
    private static float lerpAngle(float amount, float fromDegrees, float toDegrees) {
        // For example, 350 to 10 gives a delta of 20, so 0.5 yields 0; 10 to 350 gives 340,
        // reversed to -20, so 0.5 also yields 0.
        float delta = (toDegrees - fromDegrees + 360) % 360;
        float direction = delta > 180 ? -1 : 1;
        delta = delta - (direction > 0 ? 0 : 360);
        return (fromDegrees + amount * delta + 360) % 360;
    }
}
