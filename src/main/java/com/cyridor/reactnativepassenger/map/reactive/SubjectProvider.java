/*
 * Supplies the PublishSubject that values are published to and observed from.
 */
package com.cyridor.reactnativepassenger.map.reactive;

import io.reactivex.subjects.PublishSubject;

public interface SubjectProvider<T> {
    PublishSubject<T> getSubject();
}
