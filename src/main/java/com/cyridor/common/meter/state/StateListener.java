/*
 * Meter side of DistanceTracker: supplies mutable state and receives driving increments.
 */
package com.cyridor.common.meter.state;

public interface StateListener
{
	MeterState getState();
	void onDriving(long distance,long time, long timestamp);
}
