package com.cyridor.common.data.tariff.formula.components;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A distance stage: mRate per mPerDistance metres, for mForDistance metres (0 or less: the rest of
 * the trip).
 */
public class DistanceRate {
	@JsonProperty("rate")
	public float mRate = 0;

	@JsonProperty("per_distance")
	public float mPerDistance = 0;

	@JsonProperty("for_distance")
	public float mForDistance = 0;

	public DistanceRate copy() {
		DistanceRate r = new DistanceRate();
		r.mRate = mRate;
		r.mPerDistance = mPerDistance;
		r.mForDistance = mForDistance;
		return r;
	}
}
