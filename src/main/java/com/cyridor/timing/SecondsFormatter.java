/*
 * Static helpers that render millisecond durations as seconds in several styles.
 */
package com.cyridor.timing;

import java.text.DecimalFormat;

public class SecondsFormatter {
	static DecimalFormat secondsFormat = new DecimalFormat("0.00");
	static DecimalFormat trimmedFormat = new DecimalFormat("0.##");
	
	public static String formatSeconds(long millis)
	{
		return secondsFormat.format(millis/1000.0);
	}		
	public static String formatWholeSeconds(long millis)
	{
		// Floors toward negative infinity: 1999 gives "1" and -1 gives "-1".
		return Integer.toString((int) Math.floor(millis/1000.0));
	}		
	public static String formatSecondsTrimmed(long millis)
	{
		// Optional decimals are dropped: 1500 gives "1.5" and 2000 gives "2", where formatSeconds
		// gives "1.50" and "2.00".
		return trimmedFormat.format(millis/1000.0);
	}		
	public static String formatWithLabel(long millis, String label)
	{
		// A null label yields the bare number with no leading space.
		if(label != null)
		{
			return (label + " " + formatSeconds(millis));
		}
		return formatSeconds(millis);
	}	

}
