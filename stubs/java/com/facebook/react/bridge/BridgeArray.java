/*
 * Part of the React Native stand-in (com.facebook.react.bridge): the one ReadableArray, and the
 * conversion of JSON values to what JS hands to Java (numbers as Double) and back.
 */
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class BridgeArray implements ReadableArray {

    private final List<Object> values = new ArrayList<>();

    static BridgeArray fromJson(JSONArray json) {
        BridgeArray array = new BridgeArray();
        for (int i = 0; i < json.length(); i++) {
            array.values.add(fromJsonValue(json.opt(i)));
        }
        return array;
    }

    /** A JSON value as JS hands it to Java: objects and arrays wrapped, numbers as Double. */
    static Object fromJsonValue(Object value) {
        if (value instanceof JSONObject) {
            return BridgeMap.fromJson((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return fromJson((JSONArray) value);
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** A bridge value with nested maps and arrays turned into HashMaps and ArrayLists. */
    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : values) {
            list.add(toJava(value));
        }
        return list;
    }
}
