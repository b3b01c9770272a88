/*
 * Rounds to n significant figures by scaling with a power of ten, rounding to a long and scaling
 * back.
 */
package com.cyridor.devicetracker.fare;

public class NumberUtils
{

	/**
	 * Rounds num to n significant figures.
	 */
	public static double roundToSignificantFigures(double num, int n)
	{
		if (num == 0)
			return 0;
		double d = Math.ceil(Math.log10(num < 0 ? -num : num));
		int power = n - (int) d;

		double magnitude = Math.pow(10, power);
		long shifted = Math.round(num * magnitude);
		return shifted / magnitude;
	}

}
