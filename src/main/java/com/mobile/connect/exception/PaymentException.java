/*
 * Wraps a PWError in an unchecked exception whose message is the error's message. Two guard
 * helpers throw it when a check fails, so each validation rule takes a single call.
 */
package com.mobile.connect.exception;

/**
 * Thrown by the SDK when a payment parameter or step fails. It carries the {@link PWError} that
 * tells the reason. Unchecked, as the request and response helpers throw it from methods that
 * declare nothing.
 */
public class PaymentException extends RuntimeException {

    private final PWError error;

    public PaymentException(PWError error) {
        super(error.getErrorMessage());
        this.error = error;
    }

    public PWError getError() {
        return error;
    }

    /**
     * Throws a PaymentException with the given error when the condition is false.
     */
    public static void checkTrue(boolean condition, PWError error) throws PaymentException {
        if (!condition) {
            throw new PaymentException(error);
        }
    }

    /**
     * Throws a PaymentException with the given error when the value is null.
     */
    public static void checkNotNull(Object value, PWError error) throws PaymentException {
        // Delegates to checkTrue, so a null value throws with the given error and any non-null
        // value passes.
        checkTrue(value != null, error);
    }
}
