/* Stand-in for React Native's ReadableMap (com.facebook.react.bridge): a JS object handed to Java; numbers are Doubles. */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {

    boolean hasKey(String name);

    String getString(String name);

    double getDouble(String name);

    int getInt(String name);

    boolean getBoolean(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);

    /** Nested objects become HashMaps and arrays ArrayLists. */
    HashMap<String, Object> toHashMap();
}
