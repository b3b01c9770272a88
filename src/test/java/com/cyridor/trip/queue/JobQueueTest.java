/*
 * Builds a JobQueue for vehicle 77 on a TimeRange with shift 9 and two reservations. It checks
 * ordering by pickup time, reservation spans, duty and busy states, stops and breaks, and JSON
 * export in full and head-only forms. ride makes a 600 s trip in state 0 at a given time. queue
 * adds ride 10 an hour out and ride 11 ten minutes out, each with two 60 s buffers.
 */
package com.cyridor.trip.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.TimeRange;
import com.cyridor.devicetracker.datatypes.Trip;
import com.cyridor.devicetracker.transit.LineStats;
import com.cyridor.trip.state.Break;
import com.cyridor.trip.state.Reservation;
import com.cyridor.trip.state.Stop;

import org.json.JSONObject;
import org.junit.Test;

public class JobQueueTest {

    /**
     * Taken once per class, so every expected time is relative to this one instant.
     */
    private static final long NOW = System.currentTimeMillis();

    private static Trip ride(long id, long when) {
        Trip trip = new Trip(id, 1, 600, new GeoPoint(13.4, 52.5));
        trip.whenTime = when;
        trip.state.mState = 0;
        return trip;
    }

    private static JobQueue queue() {
        TimeRange unit = new TimeRange();
        unit.activeTime = NOW;
        unit.shiftId = 9;
        JobQueue q = new JobQueue(1, 77, unit);
        q.addReservation(ride(10, NOW + 3_600_000), -1, 60_000, 60_000);
        q.addReservation(ride(11, NOW + 600_000), 0, 60_000, 60_000);
        return q;
    }

    @Test
    public void reservationsStopsBreaksAndDuty() {
        JobQueue q = queue();
        assertTrue(q.isAvailable());
        assertEquals(9, q.getUnitId());
        assertEquals("[11, 10]", q.getPendingIds().toString());
        // Only ride 11 is due within 15 minutes.
        assertEquals(1, q.countReservations());
        // Ride 10 spans its pickup time plus both buffers and 600 s of driving.
        Reservation r10 = q.findReservation(10);
        assertEquals(720_000, r10.durationMs);
        // Ride 10 ends at NOW + 3,600,000 + 720,000 = NOW + 4,320,000, so a range starting 20 s
        // before that overlaps and one starting 10 s after does not.
        assertTrue(q.hasOverlap(NOW + 4_300_000, NOW + 5_000_000));
        assertFalse(q.hasOverlap(NOW + 4_330_000, NOW + 5_000_000));

        // A new pickup time moves the ride to its place by time; the same time keeps the slot.
        q.replaceReservation(ride(11, NOW + 7_200_000), 0, 0);
        assertEquals("[10, 11]", q.getPendingIds().toString());
        q.replaceReservation(ride(10, NOW + 3_600_000), 0, 0);
        assertEquals(10, q.getFirstPendingId());

        // Duty is refused until updateReservation gives ride 10 the time NOW + 60,000 and state 3;
        // after that, duty is accepted and the queue state is 2, and a later update to state 2
        // ends duty.
        assertFalse(q.setDutyForJob(true, 10));
        q.updateReservation(10, NOW + 60_000, 3);
        assertEquals(NOW + 60_000, q.getPendingTime(10));
        assertTrue(q.setDutyForJob(true, 10));
        assertTrue(q.isOnDuty());
        assertEquals(2, q.getState());
        q.updateReservation(10, 0, 2);
        assertFalse(q.isOnDuty());

        // Making the stop active sets the start time passed to updateStop and makes the queue
        // busy.
        Stop stop = q.addStop(NOW, 300_000, 0);
        q.updateStop(stop.mId, NOW + 5_000, Stop.STATE_ACTIVE);
        assertEquals(NOW + 5_000, stop.startTime);
        assertTrue(q.isBusy());
        LineStats line = new LineStats();
        line.mId = 5;
        line.tsFirst = 1_000;
        line.tsLast = 2_800;
        // The break lasts tsLast minus tsFirst in seconds: after the update, 3,400 − 1,000 = 2,400
        // s, or 2,400,000 ms. It sits at index 1 and carries the line id as busRunId.
        q.addBreak(line, 1);
        line.tsLast = 3_400;
        q.updateBreak(line);
        assertEquals(2_400_000, q.getBreak().durationMs);
        assertEquals(5, ((Break) q.getItem(1)).busRunId);

        q.removeStop(stop.mId);
        q.removeBreak(5);
        q.removeReservation(10);
        // Removing the stop, the break and ride 10 leaves only ride 11.
        assertEquals(1, q.getEntryCount());
        assertNull(q.findReservation(10));
        assertFalse(q.hasStops());
    }

    @Test
    public void fullAndHeadOnlyJson() throws Exception {
        JobQueue q = queue();
        q.addStop(NOW, 300_000, -1);
        q.level = 0.42f;
        // addBlock reports whether the kind is new, so a second funds block returns false; the
        // block is written as fd under bl.
        assertTrue(q.addBlock(JobQueue.PaymentKind.funds));
        assertFalse(q.addBlock(JobQueue.PaymentKind.funds));
        JSONObject full = q.toJSON();
        assertEquals(JobQueue.UPDATE_FULL, full.getInt("ut"));
        assertEquals("[\"fd\"]", full.getJSONArray("bl").toString());
        // The level 0.42 is written as the whole percent 42 under l and read back as 0.42.
        assertEquals(42, full.getInt("l"));

        // A queue built without a vehicle or unit takes vehicleId, level, queue items and pending
        // times from the full JSON.
        JobQueue copy = new JobQueue(1, 0, null);
        copy.fromJSON(full);
        assertEquals(77, copy.vehicleId);
        assertEquals(0.42f, copy.level, 1e-6);
        assertEquals(full.getJSONArray("q").toString(), copy.toJSON().getJSONArray("q").toString());
        assertEquals("[11, 10]", copy.getPendingIds().toString());
        assertEquals(NOW + 600_000, copy.getPendingTime(11));

        q.removeReservation(11);
        q.addReservation(ride(12, NOW + 900_000), 0, 0, 0);
        // Nothing changed since lastUpdate: only the head goes, and it replaces only the head.
        JSONObject head = q.toJsonSince(q.lastUpdate);
        assertEquals(JobQueue.UPDATE_HEAD, head.getInt("ut"));
        assertEquals(1, head.getJSONArray("q").length());
        // One millisecond earlier, the changes count, and all three items go out: ride 10, the
        // stop and ride 12.
        assertEquals(3, q.toJsonSince(q.lastUpdate - 1).getJSONArray("q").length());
        copy.fromJSON(head);
        // Applying the head-only JSON puts ride 12 in place of copy's first item, ride 11, and
        // keeps ride 10.
        assertEquals("[12, 10]", copy.getPendingIds().toString());
        assertTrue(q.removeBlock(JobQueue.PaymentKind.funds));
        // Once the last block is removed, bl is left out of the JSON entirely.
        assertFalse(q.toJSON().has("bl"));
    }
}
