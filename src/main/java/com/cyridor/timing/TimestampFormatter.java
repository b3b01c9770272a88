/*
 * Picks the first nonzero of a ride's stage start time, when time and filed time and formats it as
 * device-local date and time; returns null when all three are zero.
 */
package com.cyridor.timing;

import com.cyridor.devicetracker.datatypes.Ride;

public class TimestampFormatter {
	
	
	public static String formatTripTime(Ride ride) {
		String formattedTime = null;
		if (ride.stageTimes.startTime != 0) {
			formattedTime = TimeFormats.formatDateTimeWithOffset(
					ride.stageTimes.startTime, 0);		
		} else if (ride.whenTime != 0) {
			formattedTime = TimeFormats.formatDateTimeWithOffset(ride.whenTime,
					0);
		} else if (ride.filedTime != 0) {
			formattedTime = TimeFormats.formatDateTimeWithOffset(ride.filedTime,
					0);
		}
		return formattedTime;
	}

}
