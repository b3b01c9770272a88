package com.cyridor.common.data.evact;

import java.util.ArrayList;

/**
 * The event-to-action configuration.
 */
public class EvActConfig {
	public ArrayList<EvAct> events = new ArrayList<EvAct>();
}
