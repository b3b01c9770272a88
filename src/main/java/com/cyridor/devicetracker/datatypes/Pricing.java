/*
 * Reads co2 and, from a nested fare object, the non-shared and actual amounts. Missing values
 * become 0, and without fare both amounts stay 0. Booking.readSavings parses the same shape.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONObject;

public class Pricing {
	public static final String KEY_FARE = "fare";
	public static final String KEY_NON_SHARED_AMOUNT = "non_shared_amount";
	public static final String KEY_AMOUNT = "amount";
	public static final String KEY_CO2 = "co2";

	public double co2;
	public double nonSharedAmount;
	public double amount;

	public Pricing(JSONObject arg) {
		readFareAndCo2(arg);
	}

	public void readFareAndCo2(JSONObject arg) {
		try {
			co2 = arg.optDouble(KEY_CO2, 0);
			JSONObject fare = arg.optJSONObject(KEY_FARE);
			if (fare != null) {
				nonSharedAmount = fare.optDouble(KEY_NON_SHARED_AMOUNT, 0);
				amount = fare.optDouble(KEY_AMOUNT, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
