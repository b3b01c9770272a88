package com.cyridor.common.data.job.fare;

/**
 * Discounts on a fare in per mille of the total, borne by the driver and by the company.
 */
public class FareDiscount {

	/**
	 * The part of the fare the discount applies to.
	 */
	public enum ApplyStage {
		trip, total
	}

	public int driver = 0;
	public int company = 0;
	public ApplyStage apply;
}
