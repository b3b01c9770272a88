package com.cyridor.reactnativepassenger.map.reactive;

import io.b.n.e;

public class DelegatingSubjectProvider<T> implements SubjectProvider<T> {

    /**
     * Built once per instance, so every getSubject call returns the same object.
     */
    private SubjectProvider<T> delegate = new SubjectProvider<T>() {
        private e<T> subject = e.Xv();
        @Override
        public e<T> getSubject() {
            return subject;
        }
    };


    @Override
    public e<T> getSubject() {
        return this.delegate.getSubject();
    }
}
