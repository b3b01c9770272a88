/*
 * Checks TrackSegmentList, which is built from a JSON object with an "id" and a "js" array. add
 * keeps TrackEvents sorted by timestamp with one entry per eventId. The count, search and remove
 * methods read that sorted list, and toJSON writes it in the form the constructor reads.
 */
package com.cyridor.trip.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyridor.trip.sync.TrackSegmentList.TrackEvent;
import com.cyridor.trip.sync.TrackSegmentList.TrackEventFlags;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class TrackSegmentListTest {

    /**
     * Builds an event from an id, a time in ms, a position and a waitCount; the fourth constructor
     * value is always 0 in these tests.
     */
    private static TrackEvent event(long id, long time, int position, int waitCount) {
        TrackEventFlags flags = new TrackEventFlags();
        flags.waitCount = waitCount;
        return new TrackEvent(id, time, position, 0, flags);
    }

    private static String ids(TrackSegmentList list) {
        StringBuilder out = new StringBuilder();
        for (TrackEvent e : list.getEntries()) {
            out.append(e.eventId).append('@').append(e.timestamp).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void eventsStayInTimeOrderWithOneEntryPerId() throws Exception {
        TrackSegmentList list = new TrackSegmentList(new JSONObject("{\"id\":4,\"js\":[]}"));
        list.add(event(1, 3_000, 1, 0));
        list.add(event(2, 1_000, 2, 0));
        list.add(event(3, 2_000, 3, 1));
        assertEquals("2@1000 3@2000 1@3000", ids(list));
        // Re-adding ids 1, 3 and 2 replaces their old entries. 3 and 2 end tied at 5000 and keep
        // the order in which they were added.
        list.add(event(1, 1_500, 1, 0));
        list.add(event(3, 5_000, 3, 0));
        list.add(event(2, 5_000, 2, 2));
        assertEquals("1@1500 3@5000 2@5000", ids(list));

        // These counts run over 1@1500 (position 1, waitCount 0), 3@5000 (position 3, waitCount 0)
        // and 2@5000 (position 2, waitCount 2).
        assertEquals(2, list.countMatching(-1, 3, 6_000));
        assertEquals(1, list.countMatching(2, -1, 6_000));
        assertEquals(1, list.countMatching(-1, -1, 5_000));
        assertEquals(1, list.countActive(6_000));
        // The earliest entry is at 1500 and the bound is exclusive, so 1501 finds it and 1500 does
        // not.
        assertTrue(list.hasBefore(1_501));
        assertFalse(list.hasBefore(1_500));

        assertEquals(3, list.removeById(3).eventId);
        assertNull(list.removeById(3));
        // Removes only 1@1500 and returns true; 2@5000 sits exactly at the bound and stays.
        assertTrue(list.removeBefore(5_000));
        assertEquals("2@5000", ids(list));
    }

    @Test
    public void jsonRoundTripInWholeSeconds() throws Exception {
        TrackSegmentList list = new TrackSegmentList(new JSONObject("{\"id\":4,\"js\":[]}"));
        TrackEvent waited = event(7, 12_345, 3, 2);
        waited.status.vehicleIds = new HashSet<>(Arrays.asList(5));
        list.add(waited);
        list.add(event(8, 20_000, 4, 0));
        JSONObject json = list.toJSON();
        // Each entry is written as [id, seconds, position, 0]. An object of wc (waitCount) and vt
        // (vehicleIds) is appended only when these are set, so 12_345 ms becomes 12 and event 8
        // has no object.
        assertEquals("{\"id\":4,\"js\":[[7,12,3,0,{\"wc\":2,\"vt\":[5]}],[8,20,4,0]]}", json.toString());

        TrackSegmentList copy = new TrackSegmentList(json);
        assertEquals(4, copy.getId());
        List<TrackEvent> entries = copy.getEntries();
        // The 345 ms dropped on writing do not come back, and an entry with no flags object reads
        // as waitCount 0.
        assertEquals(12_000, entries.get(0).timestamp);
        assertEquals(2, entries.get(0).status.waitCount);
        assertEquals(0, entries.get(1).status.waitCount);
        assertEquals(json.toString(), copy.toJSON().toString());
    }
}
