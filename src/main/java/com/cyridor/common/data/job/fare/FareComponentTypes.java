package com.cyridor.common.data.job.fare;

/**
 * The fare component ids; each id is the constant's name.
 */
public enum FareComponentTypes {
	sum, trip_meter, trip_flat, extra_stop, extra_wait, extra_callout, extra_soil, extra_childseat, extra_bike, extra_toll;

	public final String id = name();
}
