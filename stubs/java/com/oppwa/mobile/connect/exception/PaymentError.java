/* Stand-in for the outside card SDK's PaymentError (com.oppwa.mobile.connect.exception): why an operation failed. */
package com.oppwa.mobile.connect.exception;

public class PaymentError {

    private final String errorMessage;
    private final String errorInfo;

    public PaymentError(String errorMessage, String errorInfo) {
        this.errorMessage = errorMessage;
        this.errorInfo = errorInfo;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** The detail: which parameter or step failed. */
    public String getErrorInfo() {
        return errorInfo;
    }
}
