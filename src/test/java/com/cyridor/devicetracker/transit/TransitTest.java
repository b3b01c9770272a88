package com.cyridor.devicetracker.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyridor.devicetracker.DayKeys;
import com.cyridor.devicetracker.TripQuery;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;

public class TransitTest {

    private static TripQuery query(int date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(DayKeys.dateToMillis(date));
        return new TripQuery(date, DayKeys.wrapWeekday(c.get(Calendar.DAY_OF_WEEK) + 5));
    }

    @Test
    public void scheduleRoutesAndRunsFromJson() throws Exception {
        Schedule s = new Schedule();
        s.fromJSON(new JSONObject("{lineid:3, cid:1, start:20240101, end:20241231, data:{"
                + "daytables:[{id:1, name:'weekday', starts:[360]}, {id:2, name:'holiday', starts:[600, 660]}],"
                + "daymap:{mon:1, tue:1, wed:1, thu:1, fri:1, sat:2, sun:2},"
                + "special:[{date:20240101, dtid:2}], vid:8, caps:{stops:4, tpassengers:30}}}"));
        assertEquals(1, query(20240115).dayId);
        assertEquals("weekday", s.dayTableFor(query(20240115)).mName);
        assertEquals(Arrays.asList(21600000), s.dayTableFor(query(20240115)).startTimes);
        assertEquals("holiday", s.dayTableFor(query(20240120)).mName);
        assertEquals("holiday", s.dayTableFor(query(20240101)).mName);
        assertNull(s.dayTableFor(query(20250106)));
        assertEquals(30, s.capacity.passengers);

        IndexedRoute route = new IndexedRoute(new JSONObject("{id:4, type:1, num:12, name:'12A',"
                + " data:{stops:[[100, 0, 30], [101, 90, 120]]}}"));
        assertEquals(90000, route.stopByNodeId(101).arrivalMs);
        assertEquals(1, route.lastStop().mIndex);
        assertEquals(120, new Route(route.toJSON()).lastStop().departureMs / 1000);

        Run run = new Run(new JSONObject("{id:9, cid:1, hcnt:2, status:1, run:{id:1, lid:3, date:20240115, si:0},"
                + " stops:{from:{nid:100, si:0, dts:0}, to:{nid:101, si:1, dts:120}},"
                + " client:{id:5, name:'Ann'}, data:{}}"));
        Run back = new Run(run.toJSON());
        assertEquals(101, back.runStops.to.nodeId);
        assertEquals("Ann", back.client.clientName);
        assertEquals(20240115, back.runInfo.date);
    }

    @Test
    public void loadTrackerReplacesAnEventsOwnDeltas() {
        LoadTracker lt = new LoadTracker();
        lt.addEvent(new LoadTracker.Event(2, 1, 0, 5));
        lt.addEvent(new LoadTracker.Event(1, 2, 0, 3));
        lt.addEvent(new LoadTracker.Event(1, 2, 1, 3));
        lt.computeSummary();
        assertEquals(3, lt.summary.peakLoad);
        assertEquals(3, lt.summary.totalBoardings);
        assertEquals(4, lt.summary.stopCount);
        assertEquals(1, lt.peakLoad(0, 1));
        assertEquals(0, lt.minIndex());
        assertEquals(5, lt.maxIndex());
    }

    @Test
    public void loadTrackerCountsHalfOpenStopRanges() {
        LoadTracker lt = new LoadTracker();
        lt.addEvent(new LoadTracker.Event(1, 1, 3, 5));
        lt.addEvent(new LoadTracker.Event(2, 1, 3, 5));
        lt.addEvent(new LoadTracker.Event(3, 1, 0, 3));
        lt.addEvent(new LoadTracker.Event(4, 1, 0, 3));
        lt.computeSummary();
        assertEquals(2, lt.summary.peakLoad);
        assertEquals(2, lt.peakLoad(4, 6));
        assertEquals(0, lt.peakLoad(5, 7));
    }
}
