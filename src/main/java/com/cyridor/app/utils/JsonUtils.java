/*
 * Converts between Java objects, JSON text and org.json JSONObject values through one shared
 * Jackson ObjectMapper. The read and write helpers log any Jackson or IO error at SEVERE and
 * return null instead of throwing, so callers must check for null. toJsonObject chains toJson into
 * the JSONObject constructor.
 */
package com.cyridor.app.utils;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Convenience functions to serialize/deserialize JSON objects.
 */
public class JsonUtils {

    /**
     * Shared by every helper, so any configuration changed through getMapper affects all of them.
     */
    static ObjectMapper mapper = new ObjectMapper();

    public static ObjectMapper getMapper() {
        return mapper;
    }

    public static <T> T readValue(String jsonString, Class<T> klass) {
        // JsonParseException and JsonMappingException extend IOException, so they must be caught
        // before it. All three branches log the same way and fall through to return null.
        try {
             return mapper.readValue(jsonString, klass);
        } catch (JsonParseException ex) {
            Logger.getLogger(JsonUtils.class.getName()).log(Level.SEVERE, null, ex);
        } catch (JsonMappingException ex) {
            Logger.getLogger(JsonUtils.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(JsonUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;

    }

    public static String toJson(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (JsonGenerationException ex) {
            Logger.getLogger(JsonUtils.class.getName()).log(Level.SEVERE, null, ex);
        } catch (JsonMappingException ex) {
            Logger.getLogger(JsonUtils.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(JsonUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;

    }

    public static <T> T fromJsonObject(JSONObject object, Class<T> klass) {

        try {
            // Round-trips through the JSONObject's string form, so Jackson parses that text again.
            return mapper.readValue(object.toString(), klass);
        } catch (JsonParseException ex) {
            Logger.getLogger(JsonUtils.class.getName()).log(Level.SEVERE, null, ex);
        } catch (JsonMappingException ex) {
            Logger.getLogger(JsonUtils.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(JsonUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public static JSONObject toJsonObject(Object object) throws JSONException {
        // Unlike the other helpers this one can throw: JSONException propagates when the
        // serialized text is not a JSON object, for example a list or a plain string.
        return new JSONObject(JsonUtils.toJson(object));


    }
}
