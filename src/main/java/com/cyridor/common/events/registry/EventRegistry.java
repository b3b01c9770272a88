/*
 * Maps type names to factories that build handlers from a data string. create returns null for an
 * unregistered type, and registering a type again replaces its factory.
 */
package com.cyridor.common.events.registry;

import com.cyridor.common.events.handler.EventHandler;

import java.util.HashMap;

public class EventRegistry {
	
	public interface HandlerFactory {
		EventHandler createHandler(String data);
	}
	
	
	HashMap<String,HandlerFactory> factories = new HashMap<String, HandlerFactory>();
	
	public EventHandler create(String type,String data)
	{
		HandlerFactory fact = factories.get(type);
		if (fact!=null) {
			return fact.createHandler(data);
		}
		return null;
	}
	
	public void register (String type,HandlerFactory f)
	{
		factories.put(type, f);
		
	}

}
