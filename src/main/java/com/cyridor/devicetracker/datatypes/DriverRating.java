/*
 * Adds company, driver, rank and timestamp fields to a JobRating; the copy constructor fills only
 * the inherited fields.
 */
package com.cyridor.devicetracker.datatypes;

public class DriverRating extends JobRating {
	public int company_id;
	public int driver_id;
	public int rank;
	public int ts;

	public DriverRating() {
	}

	public DriverRating(JobRating jr) {
		comment = jr.comment;
		rating = jr.rating;
		job_id = jr.job_id;
	}
}
