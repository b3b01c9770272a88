/* Stand-in for React Native's ReadableArray (com.facebook.react.bridge): a JS array handed to Java; numbers are Doubles. */
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {

    /** Nested objects become HashMaps and arrays ArrayLists. */
    ArrayList<Object> toArrayList();
}
