/* Stand-in for the outside card SDK's PaymentException (com.oppwa.mobile.connect.exception): a failed SDK call, with its PaymentError. */
package com.oppwa.mobile.connect.exception;

public class PaymentException extends Exception {

    private final PaymentError error;

    public PaymentException(PaymentError error) {
        super(error.getErrorMessage());
        this.error = error;
    }

    public PaymentError getError() {
        return error;
    }
}
