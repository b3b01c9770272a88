/*
 * Turns periodic position samples into meter distance and time. Each tick reads time and position
 * from a PositionSource, measures the segment from the last accepted movement point, and counts it
 * as movement only when it reaches minDistance and stays below a positive maxJump. Accepted
 * distance and per-activity time go into the MeterState from the meter listener; onDriving reaches
 * the meter during run and waitListener during wait. A timestamp of 0 means not yet recorded, so
 * the source clock must return positive values.
 */
package com.cyridor.common.meter.tracking;

import com.cyridor.common.meter.state.MeterState;
import com.cyridor.common.meter.state.StateListener;
import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.location.GeoMath;

public class DistanceTracker implements Tickable
{
	
	public static class Settings
	{
		long minDistance = 0;
		long maxJump     = 0;
		long idleTimeout = 1000;
	}
	
	static class TrackingState
	{
		boolean started;
		Sample  previous   = new Sample();
		Sample  lastMoved  = new Sample();
	}
	
	public static class Counters
	{
		public long totalDistance = 0;
		public long movedDistance = 0;
		public long ticks  = 0;
		public long moves  = 0;
		public long idles  = 0;
	}
	
	static Settings defaultSettings = new Settings();
	static
	{
		// Segments are geodesic distances times 1000, so 75000 is 75 of GeoMath's units; maxJump 0
		// disables the jump filter.
		defaultSettings.minDistance = 75000;
		defaultSettings.maxJump = 0;
		defaultSettings.idleTimeout = 10 * 1000;
	}
	
	public static class Sample
	{
		Position position;
		public long timestamp;		
	}
	
	public static class Position
	{
		public GeoPoint coords;
		public double   accuracy;
		public long timestamp;
		public boolean valid;
	}
	
	public interface PositionSource
	{
		long     getTime();
		Position getPosition();
	}
	
	final Settings settings;
	final PositionSource positionSource;
	final StateListener meter;
	final StateListener waitListener;
	final TrackingState tracking = new TrackingState();
	final Counters counters      = new Counters();
	
	
	public DistanceTracker(PositionSource positionSource,StateListener meter,StateListener waitListener)
	{
		settings = defaultSettings;
		this.positionSource = positionSource;
		this.meter        = meter;
		this.waitListener = waitListener;
	}
	
	public DistanceTracker(Settings settings,PositionSource positionSource,StateListener meter,StateListener waitListener)
	{
		this.settings = settings;
		this.positionSource = positionSource;
		this.meter        = meter;
		this.waitListener = waitListener;
	}
	
	@Override
	public void tick()
	{
		long currentTime = positionSource.getTime();
		Position currentPosition = positionSource.getPosition();

		long dt         = 0;
		long distance   = 0;
		boolean moved   = false;
		// Without a recorded movement the tracker counts as stopped.
		boolean stopped = true;
		

		if (tracking.lastMoved.timestamp > 0)
		{
			dt = Math.max(currentTime - tracking.lastMoved.timestamp,0);
			// With idleTimeout 10000 and last movement at 1000, a tick at 11000 is stopped, moves
			// the movement timestamp to 11000 and passes dt 10000 to onDriving, so idling is
			// reported once per timeout.
			stopped = dt >= settings.idleTimeout;
		}

		Position lastPosition = tracking.lastMoved.position;
		
		if ((currentPosition != null)&&(currentPosition.valid))
		{
			if ((lastPosition != null)&&(lastPosition.valid))
			{
				// Measured from the last accepted point, not the previous tick, so short steps add
				// up until their straight-line span reaches minDistance.
				long totalSegmentDistance = (long)(GeoMath.geodesicDistance(lastPosition.coords, currentPosition.coords) * 1000);
				
				if (totalSegmentDistance >= settings.minDistance)
				{
					if ((settings.maxJump>0)&&(totalSegmentDistance >= settings.maxJump))
					{
						// Ignore this jump, but use this position as the base for next ones.
						lastPosition = tracking.lastMoved.position = currentPosition;
					}
					else
					{
						distance = totalSegmentDistance;
						counters.movedDistance += distance;
						moved = true;
					}

				}
				counters.totalDistance += totalSegmentDistance;
			}
			else
			{
				// The first valid fix counts as a zero-length move, making it the base for later
				// segments.
				moved = true;
			}
		}
		
		MeterState state = meter.getState();
		MeterState.Accumulator stateTotals = state.stateTotals.get(state.state);
		
		{
			boolean begins = (!tracking.started)&&(state.state==MeterState.Activity.run);
			
			if (begins||moved||stopped)
			{
				tracking.lastMoved.timestamp = currentTime; // movement timestamp
				
				if (stopped)
				{
					counters.idles++;
				}
				
				if (moved)
				{
					tracking.lastMoved.position = currentPosition;
					counters.moves++;
					
					stateTotals.distance += distance;
					state.totals.distance += distance;
				}
				
				
				if (state.state == MeterState.Activity.run)
				{
					// Counts distance only when meter is engaged.
					tracking.started = true;
					meter.onDriving(distance, dt, currentTime);
				}

				counters.ticks++;
			}
		}
		
		
		
		long elapsed = 0;
		// elapsed is time since the previous tick, unlike dt, which runs from the last recorded
		// movement or idle.
		if (tracking.previous.timestamp > 0) // must have a first tick recorded...
		{
			elapsed = Math.max(currentTime - tracking.previous.timestamp,0);
			
			stateTotals.time += elapsed;
			stateTotals.recordLast(currentTime);
			
			state.totals.time += elapsed;
		}
		
		{
			if (state.state == MeterState.Activity.wait)
			{
				if (waitListener !=null)
				{
					waitListener.onDriving(distance, elapsed, currentTime);
				}
			}
		}
		
		
		tracking.previous.timestamp = currentTime;
		tracking.previous.position = currentPosition;
	}

	

}
