package com.cyridor.common.data.schedule;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicLong;

import org.codehaus.jackson.annotate.JsonIgnore;

public abstract class ScheduleEntry extends ScheduleBase {

	@JsonIgnore
	public final int mType;

	protected ScheduleEntry(int type) {
		mType = type;
	}

	/**
	 * Lowers spanTime to the end of the span that holds callTime (and returns true) or to the start
	 * of the next span (and returns false), when that is earlier than its value.
	 */
	public abstract boolean getSpan(Calendar callTime, Calendar resTime, AtomicLong spanTime);
}
