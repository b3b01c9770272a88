/*
 * Receives values pushed one at a time by a producer.
 */
package com.cyridor.reactnativepassenger.map.reactive;

public interface ValueSink<T> {
    void accept(T value);
}
