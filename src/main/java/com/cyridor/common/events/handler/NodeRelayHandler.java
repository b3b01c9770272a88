/*
 * Partial handler of type "node_relay" that parses its JSON data into a list of node names and
 * returns that list for every event; subclasses supply handle.
 */
package com.cyridor.common.events.handler;

import com.cyridor.common.data.CommonJSONMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class NodeRelayHandler implements EventHandler {
	
	public final static String type = "node_relay";
	protected final RelayConfig config;
	
	protected NodeRelayHandler(String data) {
		RelayConfig c;
		try {
			c = CommonJSONMapper.get().readValue(data, RelayConfig.class);
		} catch (IOException e) {
			c = new RelayConfig();
		}
		config = c;
	}

	@Override
	public Collection<String> getNodes(String event) {
		return config.nodes;
	}
	
	@Override
	public String getType() {
		return type;
	}
	

	public static class RelayConfig {
		public ArrayList<String> nodes = new ArrayList<String>();
	}
	

}
