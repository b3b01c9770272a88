/*
 * Describes a weekly schedule as a map from Calendar day-of-week to that day's spans. Times are
 * minutes after midnight, and each span runs from an inclusive from to an exclusive to. setDays
 * rebuilds the map keyed by each Day's day, so a later duplicate replaces an earlier one. contains
 * tests one instant. getSpan looks up to seven days ahead and lowers a shared AtomicLong to the
 * earliest boundary it finds.
 */
package com.cyridor.common.data.schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class WeeklyEntry extends ScheduleEntry {

	static public class Day {

		@JsonProperty("day")
		public int mDay = Calendar.MONDAY;

		@JsonProperty("spans")
		public List<DayTimeSpan> mSpans = new ArrayList<DayTimeSpan>();

		boolean contains(int t) {
			for (DayTimeSpan s : mSpans) {
				if (s.contains(t)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Returns the first span in list order that ends after t, so it relies on spans being in
		 * time order. A span ending exactly at t is skipped.
		 */
		DayTimeSpan getFirstSpanFrom(int t) {
			for (DayTimeSpan s : mSpans) {
				if (t < s.mTo) {
					return s;
				}
			}
			return null;
		}
	}

	static public class DayTimeSpan {
		@JsonProperty("from")
		public int mFrom = 0;

		@JsonProperty("to")
		public int mTo = 0;

		boolean contains(int t) {
			if ((mFrom <= t) && (t < mTo)) {
				return true;
			}
			return false;
		}
	}

	@JsonIgnore
	public HashMap<Integer, Day> mDays = new HashMap<Integer, Day>();

	@JsonProperty("days")
	public Collection<Day> getDays() {
		return mDays.values();
	}

	@JsonProperty("days")
	public void setDays(Collection<Day> col) {
		mDays.clear();
		for (Day d : col) {
			mDays.put(d.mDay, d);
		}
	}

	WeeklyEntry() {
		super(1);
	}

	@Override
	public boolean contains(Calendar c) {

		int dow = c.get(Calendar.DAY_OF_WEEK);

		Day d = mDays.get(dow);

		if (d != null) {
			int t = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);

			return d.contains(t);
		}

		return false;
	}

	@Override
	public boolean getSpan(Calendar callTime, Calendar resTime, AtomicLong spanTime) {

		int dow = callTime.get(Calendar.DAY_OF_WEEK);
		int t = callTime.get(Calendar.HOUR_OF_DAY) * 60 + callTime.get(Calendar.MINUTE); // t is minutes from 00:00
		// Example: a call at 13:30 gives t 810, and spanStart is 810 minutes earlier. Seconds are
		// not removed, so spanStart keeps the call's seconds and millis.
		long spanStart = callTime.getTimeInMillis() - t * 1000L * 60L; // timestamp for start of the day

		// Each pass adds 24 hours to spanStart and moves dow to the next day, with 7 wrapping to
		// 1. It also resets t to 0, so later days are searched from midnight.
		for (int i = 0; i < 7; i++, spanStart += 1000L * 60L * 60L * 24L, dow = ((dow - 1 + 1) % 7) + 1, t = 0) {
			if (spanStart >= spanTime.get()) {
				return false; // We already have something earlier.
			}

			Day d = mDays.get(dow);
			if (d == null) {
				continue;
			}

			DayTimeSpan dts = d.getFirstSpanFrom(t);

			if (dts == null) {
				continue;
			}

			// When the span is already running on the call day, its end is offered and true is
			// returned. Any other found span offers its start and returns false.
			if ((i == 0) && (t >= dts.mFrom)) {
				// if i==0 then we are checking first date and there ongoing span is for the day

				int remainingMinutes = (dts.mTo - t);

				long timeStamp = callTime.getTimeInMillis() + remainingMinutes * 1000L * 60L;

				if (timeStamp < spanTime.get()) {
					spanTime.set(timeStamp);
				}
				return true;
			} else {
				long timeStamp = spanStart + dts.mFrom * 1000L * 60L;

				if (timeStamp < spanTime.get()) {
					spanTime.set(timeStamp);
				}

				return false;
			}
		}

		return false;
	}

}
