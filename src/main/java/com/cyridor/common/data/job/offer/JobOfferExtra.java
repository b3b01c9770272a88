package com.cyridor.common.data.job.offer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * Extra data of a job offer (Jackson data class). No code here reads its keys, so they are kept
 * as they came and written back.
 */
public class JobOfferExtra {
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
