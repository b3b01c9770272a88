/*
 * Single periodic callback; DistanceTracker does one sampling step per tick.
 */
package com.cyridor.common.meter.tracking;

public interface Tickable
{
	void tick();	
}
