/*
 * Distance units, each holding how many of itself make one meter, plus a short label for display.
 */
package com.cyridor.geocoding.units;

public enum DistanceUnit
{
	METER (1.0, "m"),
	KILOMETER (1.0 / 1000.0, "km"),
	YARD (1.0936133, "y"),
	MILE (0.0006215040397762585, "mi");
	
	private final double meterConversionFactor;
	private final String shortName;
	
	private DistanceUnit(double meterConversionFactor, String shortName)
	{
		this.meterConversionFactor = meterConversionFactor;
		this.shortName = shortName;
	}
	
	public double fromMeters(double m)
	{
		return m * meterConversionFactor;
	}
	
	/**
	 * Divides by this unit's factor to get meters, then multiplies by the target's: 2 KILOMETER to
	 * METER is 2 / 0.001 = 2000 m, times 1.0 = 2000.
	 */
	public double convertTo(double value, DistanceUnit toUnit)
	{
		return toUnit.fromMeters(value / meterConversionFactor);
	}
	
	public String getShortName()
	{
		return shortName;
	}
}
