package com.cyridor.devicetracker.datatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyridor.devicetracker.transit.LineStats;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class VehicleTrackTest {

    @Test
    public void queueEditsStateAndJsonSync() throws Exception {
        Shift shift = new Shift();
        shift.shiftId = 12;
        VehicleTrack vt = new VehicleTrack(1, 10, shift.toEntry(1000L));
        assertEquals(1, vt.getState());
        assertEquals(12L, vt.getShiftId());
        assertEquals(0, new VehicleTrack(1, 10, null).getState());

        vt.addRide(new Trip(100L, 1, 600, new GeoPoint(24.9, 60.1)), -1, 120000, 60000);
        vt.addRide(new Trip(200L, 1, 300, new GeoPoint(25.0, 60.2)), 0, 0, 0);
        LineStats line = new LineStats();
        line.mId = 5;
        line.tsFirst = 1000;
        line.tsLast = 1600;
        vt.addLine(line, -1);
        VehicleTrack.IdEntry stop = vt.addIdEntry(50000L, 30000, -1);
        assertEquals(Arrays.asList(200L, 100L), vt.getRideIds());
        assertEquals(60.1, vt.events.get(1).fromPoint.latitude, 0);
        assertEquals(780000, vt.events.get(1).duration);
        assertEquals(600000, vt.getFirstLine().duration);

        vt.setRideState(200L, 7000L, 3);
        assertEquals(2, vt.getState());
        assertTrue(vt.updateCleared(true, 200L));
        assertTrue(vt.isCleared());
        Trip moved = new Trip(100L, 1, 600, new GeoPoint(24.9, 60.1));
        moved.whenTime = 99000L;
        vt.replaceRide(moved, 0, 0);
        assertEquals(99000L, vt.getRideTime(100L));
        vt.removeRideEvent(200L);
        assertFalse(vt.isCleared());
        vt.removeIdEvent(stop.mId);
        assertEquals(2, vt.events.size());
        vt.load = 0.37f;

        VehicleTrack copy = new VehicleTrack(2, 0, null);
        copy.fromJSON(vt.toJSON());
        copy.fromJSON(copy.toJSON());
        assertEquals(10, copy.vehicleId);
        assertEquals(37, copy.toJSON().getInt("l"));
        assertEquals(100L, copy.getFirstRideId());
        assertEquals(5, copy.getFirstLine().lineId);

        // A partial update carries only the head entry, which replaces the receiver's head.
        vt.events.get(0).time = 12345L;
        JSONObject partial = vt.toJSONSince(vt.lastChanged);
        assertEquals(VehicleTrack.UPDATE_PARTIAL, partial.getInt("ut"));
        copy.fromJSON(partial);
        assertEquals(12345L, copy.getRideTime(100L));
        assertEquals(2, copy.events.size());
        assertEquals(5, copy.getFirstLine().lineId);
    }
}
