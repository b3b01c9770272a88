/*
 * Base for handlers that fix their type string at construction, with a final getType.
 */
package com.cyridor.common.events.handler;

public abstract class BaseEventHandler implements EventHandler{
	
	final String type;

	public BaseEventHandler(String type) {
		this.type = type;
	}

	@Override
	public final String getType() {
		return type;
	}
	

}
