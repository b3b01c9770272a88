package com.cyridor.common.data.tariff.formula;

import org.codehaus.jackson.annotate.JsonProperty;

public class StandardWaitFormula {
	@JsonProperty("d")
	public int mDelay = 0;

	@JsonProperty("up")
	public float mUnitPrice = 0;

	@JsonProperty("ul")
	public int mUnitLength = 1;

	/** returns price for time waiting */
	public float getWaitPrice(int seconds) {
		if (seconds > mDelay && mUnitLength > 0) {
			// For example, with a delay of 60 and a unit of 30, 61 s gives 1 unit and 120 s gives
			// 3.
			int units = ((seconds - mDelay) / mUnitLength) + 1; /* first unit immediately starts after delay */
			return units * mUnitPrice;
		}
		// At or below the delay, or with a non-positive unit length, the wait price is 0.
		return 0;
	}
}
