/*
 * Metric and imperial groups of distance units, listed smallest first, so the first entry is the
 * primary unit and the last entry is the largest.
 */
package com.cyridor.geocoding.units;

public enum UnitSystem
{
	METRIC (DistanceUnit.METER, DistanceUnit.KILOMETER),
	IMPERIAL (DistanceUnit.YARD, DistanceUnit.MILE);
	
	private final DistanceUnit distanceUnits[];
	
	private UnitSystem(DistanceUnit...distanceUnits)
	{
		this.distanceUnits = distanceUnits;
	}
	
	public DistanceUnit[] getUnits()
	{
		return distanceUnits;
	}
	
	public DistanceUnit getPrimaryUnit()
	{
		return distanceUnits[0];
	}
	
	public DistanceUnit getLargestUnit()
	{
		return distanceUnits[distanceUnits.length - 1];
	}
}
