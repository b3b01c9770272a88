/*
 * Checks JsonUtil conversions with RetryConfigs.defaultConfig(): to a JSONObject and back, to text
 * and back, and the null results for bad input or an object the mapper cannot write. The numbers
 * checked are values of that default configuration.
 */
package com.cyridor.common.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyridor.common.retry.RetryConfigs;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;

public class JsonUtilTest {

    @Test
    public void helpersMapObjectsAndGiveNullOnFailure() throws Exception {
        RetryConfigs rc = RetryConfigs.defaultConfig();
        JSONObject jo = JsonUtil.toJsonObject(rc);
        assertEquals(250, jo.getJSONObject("configs").getJSONObject("wait").getInt("radius"));
        // Unknown keys are skipped.
        jo.put("unknown", 1);
        assertEquals(15, JsonUtil.fromJsonObject(jo, RetryConfigs.class).configs.get("pob").limit);
        assertEquals(7, JsonUtil.readValue(JsonUtil.toJson(rc), RetryConfigs.class).configs.get("wait").delay);

        // Truncated JSON gives null instead of an exception, and writing a bare Object also gives
        // null.
        assertNull(JsonUtil.readValue("{configs:", RetryConfigs.class));
        assertNull(JsonUtil.toJson(new Object()));
    }
}
