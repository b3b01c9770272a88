/* Stand-in for React Native's ReadableMap (com.facebook.react.bridge): a JS object handed to Java; numbers are Doubles. */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {

    /** Nested objects become HashMaps and arrays ArrayLists. */
    HashMap<String, Object> toHashMap();
}
