/*
 * Finds the first schedule in an ordered list that covers a timestamp, so list order sets
 * priority. The time is read as a Calendar in the configured zone. With no match, the result has
 * id 0 and an empty name.
 */
package com.cyridor.common.data.schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class ScheduleStack {

	static public class ScheduleDescription {
		public int id = 0;
		public String name = "";
	}

	public ArrayList<ScheduleBase> stack = new ArrayList<ScheduleBase>();
	public String timezone_id;

	private TimeZone timezone = null;

	public ScheduleDescription getScheduleDescription(long ts) {

		ScheduleDescription r = new ScheduleDescription();

		Calendar c = getCalendar(ts);

		for (ScheduleBase sb : stack) {
			if (sb.contains(c)) {
				r.id = sb.mId;
				r.name = sb.mName;
				return r;
			}
		}

		return r;
	}

	private TimeZone getTimeZone() {

		// The zone is resolved once and cached. An id the JDK does not know maps to GMT, and only
		// an exception, such as one from a null id, selects the default zone.
		if (timezone == null) {
			try {
				timezone = TimeZone.getTimeZone(timezone_id);
			} catch (Exception e) {
				timezone = TimeZone.getDefault();
			}
		}

		return timezone;
	}

	private Calendar getCalendar(long ts) {
		Calendar r = Calendar.getInstance(getTimeZone());
		r.setTimeInMillis(ts);
		return r;
	}
}
