/*
 * Shared int codes: tracker states -1 to 1, event kinds 0 to 4, and error codes from 10, so errors
 * take no value the other two groups use.
 */
package com.cyridor.devicetracker.datatypes;

public interface TrackStates
{
	static public final int STATE_INITIALIZING = -1;
	static public final int STATE_READY = 0;
	static public final int STATE_ACTIVE = 1;
	
	static public final int EVENT_NONE = 0;
	static public final int EVENT_ID = 1;
	static public final int EVENT_VEHICLE = 2;
	static public final int EVENT_TIME = 3;
	static public final int EVENT_EXTRA = 4;
	
    static public final int ERROR_NONE = 10;
    static public final int ERROR_PENDING = 11;
    static public final int ERROR_FAILED = 12;

}
