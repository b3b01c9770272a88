/*
 * Gives each instance one PublishSubject, created with the instance and returned by every
 * getSubject call, so all callers share one stream.
 */
package com.cyridor.reactnativepassenger.map.reactive;

import io.reactivex.subjects.PublishSubject;

public class DelegatingSubjectProvider<T> implements SubjectProvider<T> {

    private SubjectProvider<T> delegate = new SubjectProvider<T>() {
        private PublishSubject<T> subject = PublishSubject.create();
        @Override
        public PublishSubject<T> getSubject() {
            return subject;
        }
    };


    @Override
    public PublishSubject<T> getSubject() {
        return this.delegate.getSubject();
    }
}
