package com.cyridor.reactnativepassenger.map.reactive;

import io.b.n.e;

/**
 * Returns the subject that SubjectRelay hands accepted values to.
 */
public interface SubjectProvider<T> {
    e<T> getSubject();
}
