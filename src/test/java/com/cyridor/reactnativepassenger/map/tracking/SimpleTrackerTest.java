/*
 * Runs SimpleTracker against a stub TrackedVehicleSource whose vehicles record every Snapshot they
 * receive in a shared list. The test feeds one-vehicle location lists, all with id "7" and
 * latitude 60.17, then lets real time and the main looper pass together. Afterwards it reads the
 * recorded snapshots.
 */
package com.cyridor.reactnativepassenger.map.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleTrackerTest {

    private final List<TrackedVehicle.Snapshot> updates = Collections.synchronizedList(new ArrayList<>());

    /**
     * Each location gets a new stub vehicle that keeps only its latest snapshot, uses the location
     * id as both id and label, and ignores removal.
     */
    private final TrackedVehicleSource source = location -> new TrackedVehicle() {
        private Snapshot snapshot;

        @Override
        public String getId() {
            return location.getId();
        }

        @Override
        public String getLabel() {
            return location.getId();
        }

        @Override
        public Snapshot getSnapshot() {
            return snapshot;
        }

        @Override
        public void onRemoved() {
        }

        @Override
        public void update(Snapshot snapshot) {
            this.snapshot = snapshot;
            updates.add(snapshot);
        }
    };

    private static List<VehicleLocation> at(double longitude, int heading) {
        return Collections.singletonList(new VehicleLocation() {
            @Override
            public String getId() {
                return "7";
            }

            @Override
            public int getHeading() {
                return heading;
            }

            @Override
            public double getLatitude() {
                return 60.17;
            }

            @Override
            public double getLongitude() {
                return longitude;
            }
        });
    }

    /**
     * Advances the main looper and real time together in 50 ms steps, so millis is rounded up to a
     * multiple of 50; for example, 1600 takes 32 steps.
     */
    private static void pass(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Starts although its rate is 0, draws the heading as given after the first sample, and stops its timer. */
    @Test
    public void startsDrawsHeadingsAsGivenAndStops() throws InterruptedException {
        SimpleTracker tracker = new SimpleTracker(source, new Handler(Looper.getMainLooper()));
        tracker.start();
        // Two samples at longitudes 24.94 and 24.95, both with heading 90; after 1.6 s the last
        // snapshot must sit on the second, 24950000 millionths of a degree, at heading 90.
        tracker.updateVehicles(at(24.94, 90));
        tracker.updateVehicles(at(24.95, 90));
        pass(1600);
        TrackedVehicle.Snapshot last = updates.get(updates.size() - 1);
        assertEquals(24950000, last.location.lonMicro);
        assertEquals(90, last.heading);
        // The extra 50 ms lets a tick already under way finish before the list is cleared; 1.2 s
        // without snapshots after that shows the timer has stopped.
        tracker.stop();
        pass(50);
        updates.clear();
        pass(1200);
        assertTrue(updates.isEmpty());
    }
}
