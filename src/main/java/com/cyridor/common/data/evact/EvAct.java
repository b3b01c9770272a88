package com.cyridor.common.data.evact;

/**
 * One event and the action it triggers.
 */
public class EvAct {
	public String event_name;
	public boolean enabled;
	public EvActAction action;
}
