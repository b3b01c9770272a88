/*
 * Holds the command string for requesting a job-queue refresh.
 */
package com.cyridor.devicetracker.messages;

public class RefreshCommands {

    public static final String REFRESH_JOB_QUEUE = "refreshjobqueue";

}
