package com.cyridor.devicetracker.datatypes;

/**
 * A rating given for a job (Jackson data class).
 */
public class JobRating {
	public String comment;
	public int rating;
	public long job_id;
}
