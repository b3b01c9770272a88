/*
 * Builds a map from event name to handler for one domain out of an event-action configuration,
 * then sends each dispatch to the handler stored under that name. Handlers come from the
 * EventRegistry by action type and data. Loading runs inside the constructor, so the registry's
 * factories must be registered before the dispatcher is built.
 */
package com.cyridor.common.events;

import com.cyridor.common.events.handler.EventHandler;
import com.cyridor.common.events.handler.EventListener;
import com.cyridor.common.events.registry.EventRegistry;
import com.cyridor.common.data.evact.EvAct;
import com.cyridor.common.data.evact.EvActAction;
import com.cyridor.common.data.evact.EvActConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class EventDispatcher {
	
	final Map<String, EventHandler> handlers;
	private final String domain;
	final EventRegistry registry;

	public EventDispatcher(String domain, EventRegistry registry, EvActConfig events)
	{
		this.handlers = new HashMap<String, EventHandler>();
		this.domain = domain;
		this.registry = registry;

		loadEvents(events);
	}
	
	public void loadEvents(EvActConfig events) {
		
		for (EvAct ea : events.events)
		{
			if (!ea.enabled) continue;
			EvActAction ac = ea.action;
			// Only enabled actions whose domain list contains this dispatcher's domain are kept,
			// and a later entry with the same event name replaces an earlier one.
			if (ac.domains!=null && ac.domains.contains(domain)) {
				EventHandler handler = registry.create(ac.type, ac.data);
				if (handler !=null) {
					handlers.put(ea.event_name, handler);	
				}
			}
		}
	}

	
	public boolean hasEvent(String event) {
		return handlers.containsKey(event);
	}
	
	/**
	 * Returns false when no handler exists; the handler receives the caller's domain argument, not
	 * the field.
	 */
	public boolean dispatch(String event,String domain, EventListener listener) {
		EventHandler handler = handlers.get(event);
		if (handler==null) return false;
		return handler.handle(event, domain, listener);
	}
	
	public Collection<String> getHandlerNodes (String event) {
		EventHandler handler = handlers.get(event);
		if (handler!=null) return handler.getNodes(event);
		else return new ArrayList<String>();
	}

}
