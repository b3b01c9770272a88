/*
 * Immutable holder for one tick period, which RepeatingTimer passes to postDelayed as
 * milliseconds.
 */
package com.cyridor.timing;

public class Interval
{
	private final int mInterval;
	public Interval(int interval)
	{
		this.mInterval = interval;
	}
	public int getInterval() {
		return mInterval;
	}
}
