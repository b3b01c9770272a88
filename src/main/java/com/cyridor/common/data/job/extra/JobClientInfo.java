package com.cyridor.common.data.job.extra;

/**
 * One client of a job, by its sequence on the job.
 */
public class JobClientInfo {
	public int seq = 0;
	public long client_id = 0;
}
