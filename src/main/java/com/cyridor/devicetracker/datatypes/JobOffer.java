package com.cyridor.devicetracker.datatypes;

/**
 * Data object to contain information regarding job-offering
 */
public class JobOffer {

    public enum Response {
        PENDING,
        ACCEPTED,
        DENIED
    }

    public long job_id;
    /**
     * Null until assigned; PENDING is not set by default.
     */
    public Response response;
    public long respondedAt;
    public long offeredAt;
}
