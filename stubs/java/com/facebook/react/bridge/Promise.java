/* Stand-in for React Native's Promise (com.facebook.react.bridge): settles the JS promise of a native method call. */
package com.facebook.react.bridge;

public interface Promise {

    void resolve(Object value);

    void reject(String code, String message);

    /** Rejects with the message alone (no code). */
    void reject(String message);
}
