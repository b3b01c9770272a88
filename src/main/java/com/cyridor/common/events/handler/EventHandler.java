/*
 * Contract for event handlers: a type name, handling that reports to a listener, and target nodes.
 */
package com.cyridor.common.events.handler;

import java.util.Collection;

public interface EventHandler {
		
	String getType();
	boolean handle(String event, String domain, EventListener listener);
	Collection<String> getNodes(String event);

	
}
