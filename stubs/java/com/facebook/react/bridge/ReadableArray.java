/* Stand-in for React Native's ReadableArray (com.facebook.react.bridge): a JS array handed to Java; numbers are Doubles. */
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {

    int size();

    String getString(int index);

    double getDouble(int index);

    ReadableMap getMap(int index);

    /** Nested objects become HashMaps and arrays ArrayLists. */
    ArrayList<Object> toArrayList();
}
