package com.cyridor.common.json;

import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * Base of the Jackson data classes whose keys no code here reads: they are kept as they came and
 * written back.
 */
public class JsonFields {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	@JsonAnySetter
	public void set(String key, Object value) {
		values.put(key, value);
	}

	@JsonAnyGetter
	public Map<String, Object> values() {
		return values;
	}
}
