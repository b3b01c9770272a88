/*
 * Part of the React Native stand-in (com.facebook.react.bridge): the one ReadableMap/WritableMap,
 * holding what JS holds: String, Double, Boolean, null, BridgeMap and BridgeArray values.
 */
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class BridgeMap implements WritableMap {

    private final Map<String, Object> values = new LinkedHashMap<>();

    static BridgeMap fromJson(JSONObject json) {
        BridgeMap map = new BridgeMap();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.values.put(key, BridgeArray.fromJsonValue(json.opt(key)));
        }
        return map;
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            map.put(entry.getKey(), BridgeArray.toJava(entry.getValue()));
        }
        return map;
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, (double) value);
    }
}
