/*
 * Tracks the registered Interval objects and caches the shortest period among them, recomputing it
 * on every add or remove; with none registered the cached value is Integer.MAX_VALUE.
 */
package com.cyridor.timing;

import java.util.ArrayList;

public class IntervalCollection
{
	private int mInterval = Integer.MAX_VALUE;
	ArrayList<Interval> intervals = new ArrayList<Interval>();

	public void add(Interval interval)
	{
		// Interval does not override equals, so this rejects only the same instance; two instances
		// with equal periods are both kept.
		if(!intervals.contains(interval))
		{
			this.intervals.add(interval);
			this.recomputeInterval();
		}
	}
	
	public void remove(Interval interval)
	{
		this.intervals.remove(interval);
		this.recomputeInterval();
	}
	
	public boolean isEmpty()
	{
		return intervals.isEmpty();
	}
	public int getInterval()
	{
		return this.mInterval;
	}
	
	// Keeps the shortest interval of all registered ones
	private void recomputeInterval()
	{
		mInterval = Integer.MAX_VALUE;
		for(Interval i: intervals)
		{
			mInterval = Math.min(i.getInterval(), mInterval);
		}
	}

	
}
