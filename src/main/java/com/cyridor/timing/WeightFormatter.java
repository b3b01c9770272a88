/*
 * Formats a gram count as kilograms, with three decimals below 10 g and two otherwise: 5 gives
 * "0.005 kg" and 1234 gives "1.23 kg".
 */
package com.cyridor.timing;

import java.text.DecimalFormat;

public class WeightFormatter {
	static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
	static DecimalFormat threeDecimalFormat = new DecimalFormat("0.000");	

	public static String formatWeight(long grams)
	{
		double dw = grams/1000.0;
		
		if(grams < 10)
		{
			return threeDecimalFormat.format(dw) + " kg";
		}
		else
			return twoDecimalFormat.format(dw) + " kg";
					
	}
}
