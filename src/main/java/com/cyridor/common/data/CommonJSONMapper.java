package com.cyridor.common.data;

import com.cyridor.common.json.JsonUtil;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * The shared Jackson mapper of the data classes: the one that JsonUtil builds.
 */
public class CommonJSONMapper {
	public static ObjectMapper get() {
		return JsonUtil.getMapper();
	}
}
