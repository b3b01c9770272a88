/*
 * Publishes each accepted value to its own PublishSubject; subscribers receive only values
 * accepted after they subscribe, since nothing is buffered.
 */
package com.cyridor.reactnativepassenger.map.reactive;

import io.reactivex.subjects.PublishSubject;

public class SubjectRelay<T> implements ValueSink<T>, SubjectProvider<T> {

    private SubjectProvider<T> subjectHolder = new DelegatingSubjectProvider<T>();

    @Override
    public void accept(T value) {
        this.getSubject().onNext(value);
    }

    @Override
    public PublishSubject<T> getSubject() {
        return this.subjectHolder.getSubject();
    }
}
