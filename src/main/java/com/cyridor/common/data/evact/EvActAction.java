package com.cyridor.common.data.evact;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonRawValue;

/**
 * An action: the handler type, the domains that run it and the handler's own settings.
 */
public class EvActAction {
	public ArrayList<String> domains;
	public String type;
	/**
	 * Raw JSON text of the handler's settings, written back unquoted.
	 */
	public String data;

	@JsonRawValue
	public String getData() {
		return data;
	}

	public void setData(JsonNode jn) {
		data = (jn != null) ? jn.toString() : null;
	}
}
