/*
 * Reports a missing payment provider as a PaymentException whose PWError is INTERNAL_ERROR, with a
 * fixed detail text.
 */
package com.mobile.connect.exception;

/**
 * Thrown by the service binder when no payment provider has been initialized yet.
 */
public class NotInitializedException extends PaymentException {

    public NotInitializedException() {
        super(PWError.internalError("The payment provider is not initialized"));
    }
}
