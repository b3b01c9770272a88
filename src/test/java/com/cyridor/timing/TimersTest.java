/*
 * Exercises RetryScheduler, RepeatingTimer with Interval, and RoundTripStats on the main looper,
 * moving simulated time only through advance. Callbacks append the token they receive to calls.
 * Each assertion therefore reads as the request or generation numbers in the order they fired.
 */
package com.cyridor.timing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Integer> calls = new ArrayList<>();

	private void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void retriesOnlyTheLatestRequestWithBackOff() {
		// execute runs request 1 at once; its retries then back off, firing after 500 ms, then
		// 1000 ms, then 5000 ms, as the advances below show.
		RetryScheduler retry = new RetryScheduler(calls::add, handler);
		retry.execute();
		retry.scheduleRetry(1);
		advance(499);
		assertEquals("[1]", calls.toString());
		advance(1);
		retry.scheduleRetry(1);
		advance(1000);
		retry.scheduleRetry(1);
		advance(4999);
		assertEquals("[1, 1, 1]", calls.toString());
		advance(1);
		assertEquals("[1, 1, 1, 1]", calls.toString());

		// A newer request drops the pending retry of the old one and ignores its failures.
		retry.scheduleRetry(1);
		retry.execute();
		retry.scheduleRetry(1);
		advance(60000);
		assertEquals("[1, 1, 1, 1, 2]", calls.toString());
		// The new request's first retry waits 500 ms again, so the back-off starts over for each
		// request.
		retry.scheduleRetry(2);
		advance(500);
		assertEquals("[1, 1, 1, 1, 2, 2]", calls.toString());
	}

	@Test
	public void repeatingTimerTicksStopsAndDropsStaleTicks() {
		RepeatingTimer[] timer = new RepeatingTimer[1];
		// The callback reschedules itself with the token it received, so every tick in a
		// generation carries that generation's number.
		timer[0] = new RepeatingTimer(handler, 1000, token -> {
			calls.add(token);
			timer[0].scheduleTick(token);
		});
		timer[0].start(false);
		// The second unforced start adds a second chain in generation 1, so two ticks fire at 1000
		// ms.
		timer[0].start(false);
		advance(1000);
		assertEquals("[1, 1]", calls.toString());
		// A forced restart begins a new generation; the old generation's pending tick is dropped.
		timer[0].start(true);
		advance(1000);
		assertEquals("[1, 1, 2, 2]", calls.toString());
		timer[0].stop();
		advance(5000);
		assertEquals(4, calls.size());

		// Intervals start the timer and the shortest one sets the next period; removing the last stops it.
		Interval fast = new Interval(200), slow = new Interval(700);
		timer[0].addInterval(fast);
		timer[0].addInterval(slow);
		advance(400);
		assertEquals("[1, 1, 2, 2, 3, 3, 3]", calls.toString());
		timer[0].removeInterval(fast);
		// With only the 700 ms interval left, one more tick falls within 899 ms and another at
		// exactly 900 ms.
		advance(899);
		assertEquals(8, calls.size());
		advance(1);
		assertEquals(9, calls.size());
		timer[0].removeInterval(slow);
		advance(5000);
		assertEquals(9, calls.size());
	}

	@Test
	public void roundTripStatsCountPerBucket() {
		// Bounds 100 and 1000 make three buckets, and 100 itself counts in the second. The average
		// (50 + 100 + 5000) / 3 is truncated to 1716.
		RoundTripStats stats = new RoundTripStats(new long[] {100, 1000});
		assertEquals("No data", stats.summarize());
		stats.record(50);
		stats.record(100);
		stats.record(5000);
		assertEquals("roundtrip avg: 1716ms on total: 3 msgs \n1 < 100ms, 1 < 1000ms, 1 > 1000ms ", stats.summarize());
	}
}
