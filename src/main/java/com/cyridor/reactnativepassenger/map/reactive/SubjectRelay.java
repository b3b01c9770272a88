package com.cyridor.reactnativepassenger.map.reactive;

import io.b.n.e;

/**
 * accept hands each value to the same object that getSubject returns, so both sides share one
 * instance.
 */
public class SubjectRelay<T> implements ValueSink<T>, SubjectProvider<T> {

    private SubjectProvider<T> subjectHolder = new DelegatingSubjectProvider<T>();

    @Override
    public void accept(T value) {
        this.getSubject().bY(value);
    }

    @Override
    public e<T> getSubject() {
        return this.subjectHolder.getSubject();
    }
}
