/* Stand-in for the outside card SDK's PaymentException (com.oppwa.mobile.connect.exception): a failed SDK call, with its PaymentError's message. */
package com.oppwa.mobile.connect.exception;

public class PaymentException extends Exception {

    /**
     * Only the message is kept; the SDK's exception also holds the PaymentError for getError().
     */
    public PaymentException(PaymentError error) {
        super(error.getErrorMessage());
    }
}
