/*
 * Wraps one shared Jackson ObjectMapper for converting between JSON text, Jettison JSONObject
 * values and Java objects. Every helper catches the checked exceptions, logs them at SEVERE and
 * returns null, so callers must treat null as failure instead of expecting an exception. The
 * JSONObject conversions go through JSON text: fromJsonObject serializes the object and reads that
 * string, and toJsonObject parses the output of toJson.
 */
package com.cyridor.common.json;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class JsonUtil
{
	static final ObjectMapper mapper;
    static {
    	ObjectMapper om = new ObjectMapper();
    	// Unknown properties in input are skipped, so JSON with extra fields still maps onto a
    	// smaller class.
    	om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    	mapper = om;
    }

    /**
     * Returns the shared instance itself; reconfiguring it changes every helper here.
     */
    public static ObjectMapper getMapper()
    {
    	return mapper;
    }
    
    public static <T> T readValue(String json, Class<T> valueType)
    {
    	try {
			return mapper.readValue(json, valueType);
		} catch (JsonParseException e) {
			Logger.getLogger(JsonUtil.class.getName()).log(Level.SEVERE, null, e);
		} catch (JsonMappingException e) {
			Logger.getLogger(JsonUtil.class.getName()).log(Level.SEVERE, null, e);
		} catch (IOException e) {
			Logger.getLogger(JsonUtil.class.getName()).log(Level.SEVERE, null, e);
		};
		
		return null;
    }
	
	public static String toJson(Object o)
	{
		try {
			return mapper.writeValueAsString(o);
		} catch (JsonGenerationException e) {
			Logger.getLogger(JsonUtil.class.getName()).log(Level.SEVERE, null, e);
		} catch (JsonMappingException e) {
			Logger.getLogger(JsonUtil.class.getName()).log(Level.SEVERE, null, e);
		} catch (IOException e) {
			Logger.getLogger(JsonUtil.class.getName()).log(Level.SEVERE, null, e);
		};
		
		return null;
	}

	public static <T> T fromJsonObject(JSONObject jsonObject,Class<T> valueType)
	{
		try {
			return mapper.readValue(jsonObject.toString(), valueType);
		} catch (JsonParseException e) {
			Logger.getLogger(JsonUtil.class.getName()).log(Level.SEVERE, null, e);
		} catch (JsonMappingException e) {
			Logger.getLogger(JsonUtil.class.getName()).log(Level.SEVERE, null, e);
		} catch (IOException e) {
			Logger.getLogger(JsonUtil.class.getName()).log(Level.SEVERE, null, e);
		};
		
		return null;
	}
	
	/**
	 * A value that serializes to something other than a JSON object, such as a list or a number,
	 * fails the Jettison parse and yields null.
	 */
	public static JSONObject toJsonObject(Object o)
	{
		try {
			return new JSONObject(toJson(o));
		} catch (JSONException e) {
			Logger.getLogger(JsonUtil.class.getName()).log(Level.SEVERE, null, e);
		}
		return null;
	}
	
}
