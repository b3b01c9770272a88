/*
 * Mutable snapshot of a meter: its current activity, motion and charge, plus running totals of
 * amount, distance and time, overall and split per value of each of the three enums.
 */
package com.cyridor.common.meter.state;

import java.util.EnumMap;

public class MeterState
{
	public Activity state;
	public Motion    motion;
	public Charge    charge;
	
	public Accumulator totals;
	public EnumMap<Activity, Accumulator> stateTotals;
	public EnumMap<Motion, Accumulator> motionTotals;
	public EnumMap<Charge, Accumulator> chargeTotals;
	
	public static enum Activity  
	{
		stop,		
		wait,
		run,
		pause
	}
	
	public static enum Motion
	{
		none,
		traffic,
		moving
	}
	
	public static enum Charge
	{
		none,
		initial,
		free,
		paid
	}

	public static class Timestamps
	{
		public long first = 0;
		public long last  = 0;
	}
	
	public static class Accumulator
	{
		public Timestamps stamps = new Timestamps();
		public long amount       = 0;
		public long distance     = 0;
		public long time         = 0;

		/**
		 * first == 0 means unset: calls at 5 then 9 leave first 5 and last 9, while a call with 0
		 * leaves first unset for the next call to fill.
		 */
		public void recordLast(long timestamp)
		{
			stamps.last = timestamp;
			if (stamps.first == 0)
			{
				stamps.first = timestamp;
			}
		}
	}
	

	
	/**
	 * Every enum value gets its own Accumulator here, so lookups such as stateTotals.get(state)
	 * find an entry and callers can add to it without null checks.
	 */
	public MeterState()
	{
		state  = Activity.stop;
		motion = Motion.none;
		charge = Charge.none;
		
		totals = new Accumulator();
		stateTotals = new EnumMap<Activity, Accumulator>(Activity.class);
		Activity ea[] = Activity.values();
		for (Activity e : ea)
		{
			stateTotals.put(e,new Accumulator());
		}
		
		motionTotals = new EnumMap<Motion, Accumulator>(Motion.class);
		Motion em[] = Motion.values();
		for (Motion e : em)
		{
			motionTotals.put(e,new Accumulator());
		}

		chargeTotals = new EnumMap<Charge, Accumulator>(Charge.class);
		Charge ec[] = Charge.values();
		for (Charge e : ec)
		{
			chargeTotals.put(e,new Accumulator());
		}
	}

}
