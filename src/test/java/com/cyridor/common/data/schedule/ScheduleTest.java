/*
 * Checks schedule lookups on a stack read from JSON whose two weekly entries both cover Monday in
 * UTC. getScheduleDescription walks the stack in order and names the first entry containing the
 * time, giving an empty name when none does. WeeklyEntry.getSpan tells whether a time falls inside
 * a span. It also lowers a shared bound to that span's end or to the next span start.
 */
package com.cyridor.common.data.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyridor.common.json.JsonUtil;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

public class ScheduleTest {

    // Mondays: "night" from 00:00 to 06:00 and from 22:00; "day" all day, below it in the stack.
    static final String STACK = ("{'timezone_id':'UTC', 'stack':["
            + "{'type':1, 'id':2, 'name':'night', 'days':[{'day':2, 'spans':[{'from':0, 'to':360}, {'from':1320, 'to':1440}]}]},"
            + "{'type':1, 'id':1, 'name':'day', 'days':[{'day':2, 'spans':[{'from':0, 'to':1440}]}]}]}").replace('\'', '"');

    static final long MONDAY = 1704067200000L; // 2024-01-01 00:00 UTC
    static final long HOUR = 3600000L;

    /**
     * Fixed to UTC so the weekday and minute of day match the stack's timezone whatever the
     * machine's default.
     */
    static Calendar at(long ts) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(ts);
        return c;
    }

    @Test
    public void firstScheduleThatContainsTheTimeNamesIt() {
        ScheduleStack stack = JsonUtil.readValue(STACK, ScheduleStack.class);
        // Five hours in falls in night's 0–360 minute span, and night comes first in the stack, so
        // it wins over day.
        assertEquals("night", stack.getScheduleDescription(MONDAY + 5 * HOUR).name);
        ScheduleStack.ScheduleDescription d = stack.getScheduleDescription(MONDAY + 12 * HOUR);
        assertEquals(1, d.id);
        assertEquals("day", d.name);
        // 24 hours on is Tuesday, where neither entry has spans, so the name is empty rather than
        // null.
        assertEquals("", stack.getScheduleDescription(MONDAY + 24 * HOUR).name);
        // Written back, the entries keep their kind.
        assertEquals("night", JsonUtil.readValue(JsonUtil.toJson(stack), ScheduleStack.class).getScheduleDescription(MONDAY + 23 * HOUR).name);
    }

    @Test
    public void weeklySpanEndsOrNextStart() {
        WeeklyEntry night = (WeeklyEntry) JsonUtil.readValue(STACK, ScheduleStack.class).stack.get(0);
        // 22:00 is minute 1320, the start of the second span and included; 06:00 is minute 360,
        // the first span's end and excluded.
        assertTrue(night.contains(at(MONDAY + 22 * HOUR)));
        assertFalse(night.contains(at(MONDAY + 6 * HOUR)));

        // Within a span: its end.
        AtomicLong span = new AtomicLong(Long.MAX_VALUE);
        // The AtomicLong is an in-and-out bound; starting at Long.MAX_VALUE lets any found time
        // replace it.
        assertTrue(night.getSpan(at(MONDAY + 5 * HOUR), null, span));
        assertEquals(MONDAY + 6 * HOUR, span.get());
        // Between spans: the next start, the same day or days later.
        span.set(Long.MAX_VALUE);
        assertFalse(night.getSpan(at(MONDAY + 12 * HOUR), null, span));
        assertEquals(MONDAY + 22 * HOUR, span.get());
        span.set(Long.MAX_VALUE);
        // 36 hours before Monday is Saturday noon; no span opens before Monday, so the next start
        // found is Monday 00:00, days ahead.
        assertFalse(night.getSpan(at(MONDAY - 36 * HOUR), null, span));
        assertEquals(MONDAY, span.get());
        // An earlier time already found stays.
        span.set(MONDAY + 20 * HOUR);
        // The bound only moves down: the next start at 22:00 is later than the 20:00 already held,
        // so it is not taken.
        assertFalse(night.getSpan(at(MONDAY + 12 * HOUR), null, span));
        assertEquals(MONDAY + 20 * HOUR, span.get());
    }
}
