package com.cyridor.common.data.tariff.formula.components;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * mRate per mPerTime seconds.
 */
public class TimeRate {
	@JsonProperty("rate")
	public float mRate = 0;

	@JsonProperty("per_time")
	public float mPerTime = 0;
}
