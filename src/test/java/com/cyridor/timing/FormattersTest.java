/*
 * Checks the time, duration, seconds, weight and trip-time formatters against fixed strings.
 * Before each test the default locale and zone are pinned to US and GMT+02:00. Translation keys
 * come back as their own names, and the UTC date and time patterns are set. After each test the
 * previous defaults are restored, so the expected strings rely on this setup and on the order of
 * the init calls within a test.
 */
package com.cyridor.timing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.Trip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FormattersTest {
	private static final long T = 1614834367000L; // 2021-03-04 05:06:07 UTC, 07:06:07 local here
	private static final int HOUR = 3600 * 1000;
	private Locale locale;
	private TimeZone zone;

	@Before
	public void fixLocaleAndZone() {
		locale = Locale.getDefault();
		zone = TimeZone.getDefault();
		Locale.setDefault(Locale.US);
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		// Returning each key's name is why duration strings contain names such as hour_long.
		TimeFormats.translateStrings(key -> key.name());
		TimeFormats.initUtcFormats("yyyy-MM-dd", "HH:mm");
	}

	@After
	public void restore() {
		Locale.setDefault(locale);
		TimeZone.setDefault(zone);
	}

	@Test
	public void timeFormatsFollowTheirPresetsAndZones() {
		TimeFormats.init("dd.mm.yyyy", "12H");
		// Zero prints the asap key, a time today prints only the 12-hour clock, and T, being
		// another day, adds day and month in the preset's order.
		assertEquals("asap", TimeFormats.formatDateOrTime(0));
		long now = System.currentTimeMillis();
		assertEquals(new SimpleDateFormat("hh:mm a").format(new Date(now)), TimeFormats.formatDateOrTime(now));
		assertEquals("04.03 07:06 AM", TimeFormats.formatDateOrTime(T));
		assertEquals("07:06:07 AM", TimeFormats.formatLongTime(new Date(T)));
		TimeFormats.init("yyyy-mm-dd", "24H");
		assertEquals("03-04 07:06", TimeFormats.formatDateOrTime(T));
		// Unknown presets fall back to day/month order and a 24-hour clock.
		TimeFormats.init("unknown", "unknown");
		assertEquals("04/03 07:06", TimeFormats.formatDateOrTime(T));

		// The same day of the year in another year is another day.
		assertTrue(TimeFormats.isDifferentDay(T, T + 365L * 24 * HOUR));
		assertFalse(TimeFormats.isDifferentDay(T, T + 10 * HOUR));

		assertEquals("2021-03-04", TimeFormats.formatUtcDate(T, 0));
		// The offset is added in milliseconds, so 05:06 UTC plus one hour prints 06:06.
		assertEquals("06:06", TimeFormats.formatUtcTime(T, HOUR));
		// An offset of 0 prints the device-local 07:06, while 5 hours prints 05:06 UTC plus five,
		// which is 10:06.
		assertEquals("2021-03-04 07:06", TimeFormats.formatDateTimeWithOffset(T, 0));
		assertEquals("2021-03-04 10:06", TimeFormats.formatDateTimeWithOffset(T, 5 * HOUR));
		// In summer time the device is an hour ahead of its raw offset: 12:00 UTC at +3 h is 15:00.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		// The formats are rebuilt after the zone change before they are used again.
		TimeFormats.initUtcFormats("yyyy-MM-dd", "HH:mm");
		assertEquals("2021-07-01 15:00", TimeFormats.formatDateTimeWithOffset(1625140800000L, 3 * HOUR));
	}

	@Test
	public void durationsPickTheirUnits() {
		// 3725 s is 1 h 2 min 5 s; this form drops the seconds and leaves out a zero hour.
		assertEquals("1h 2min", TimeFormats.formatDurationHoursMinutes(3725));
		assertEquals("2min", TimeFormats.formatDurationHoursMinutes(125));
		// The compact form keeps seconds for 125 s (2m 5s) but drops them for 725 s (12m) and 3725
		// s (1h 2m).
		assertEquals("1h 2m 12m 2m 5s 5s", TimeFormats.formatDurationCompact(3725) + " " + TimeFormats.formatDurationCompact(725)
				+ " " + TimeFormats.formatDurationCompact(125) + " " + TimeFormats.formatDurationCompact(5));
		// The auto clock shows hours only when there are any: 65 s prints 01:05.
		assertEquals("01:02:05 01:05", TimeFormats.formatClockAuto(3725) + " " + TimeFormats.formatClockAuto(65));
		assertEquals("00:01:05", TimeFormats.formatClock(65));
		assertEquals("01:02", TimeFormats.formatHoursMinutes(3725));
		assertEquals("1 hour_long 1 minute_long", TimeFormats.formatDurationLocalized(3660));
		// With 60, the value 120 becomes 2 hours while 0 and 3 stay in minutes, and zero takes the
		// singular key.
		assertArrayEquals(new String[] {"2 hours_long", "0 minute_long", "3 minutes_long"}, TimeFormats.formatDurations(new int[] {120, 0, 3}, 60));
	}

	@Test
	public void secondsWeightsAndTripTimes() {
		// 1234 ms prints 1.23, the whole-seconds form truncates 1999 to 1, and the trimmed form
		// prints 1500 as 1.5.
		assertEquals("1.23 1 1.5", SecondsFormatter.formatSeconds(1234) + " " + SecondsFormatter.formatWholeSeconds(1999) + " " + SecondsFormatter.formatSecondsTrimmed(1500));
		assertEquals("t 2.00", SecondsFormatter.formatWithLabel(2000, "t"));
		assertEquals("2.00", SecondsFormatter.formatWithLabel(2000, null));
		// Grams are shown as kilograms with two decimals, but 5 g prints three decimals, giving
		// 0.005.
		assertEquals("0.005 kg", WeightFormatter.formatWeight(5));
		assertEquals("1.50 kg", WeightFormatter.formatWeight(1500));

		// Start time first, then the booked time, then the filing time.
		Trip trip = new Trip(1, 2, 600, new GeoPoint(24.9, 60.1));
		trip.filedTime = T;
		assertEquals("2021-03-04 07:06", TimestampFormatter.formatTripTime(trip));
		trip.whenTime = T + HOUR;
		assertEquals("2021-03-04 08:06", TimestampFormatter.formatTripTime(trip));
		trip.stageTimes.startTime = T + 2 * HOUR;
		assertEquals("2021-03-04 09:06", TimestampFormatter.formatTripTime(trip));
	}
}
