/*
 * Models each SDK error as an immutable pair: an ErrorCode and a finished message. The
 * constructors are private, so every instance comes from one of the static factories, one per
 * code. Four of these factories append caller-supplied detail to the code's base text, and the
 * rest use the base text alone. The message is fixed at construction, so getErrorMessage and
 * toString always match the chosen code, and PaymentException takes that same message as its own.
 */
package com.mobile.connect.exception;

/**
 * One error of the SDK: a code that names the failure and a message that tells it to the user.
 */
public class PWError {

    /**
     * Each constant carries only the base text of its message. The malformed-response and
     * lost-connection codes each come in four variants, and their texts tell the user whether the
     * payment state is unknown, a status query failed, a retry is asked for or a verification
     * failed.
     */
    public enum ErrorCode {
        INVALID_ACCOUNT_NUMBER("The account number is invalid."),
        EMPTY_ACCOUNT_HOLDER("The account holder is missing."),
        UNSUPPORTED_OPERATION("The operation is not supported for this payment method."),
        MALFORMED_RESPONSE_UNKNOWN_STATE("The server's answer could not be read; the payment state is unknown."),
        MALFORMED_RESPONSE_STATUS_FETCH("The server's answer to the status query could not be read."),
        MALFORMED_RESPONSE_RETRY("The server's answer could not be read; please try again."),
        MALFORMED_RESPONSE_VERIFICATION("The server's answer to the verification could not be read."),
        INVALID_BANK_NUMBER("The bank number is invalid."),
        INVALID_SSL_CERTIFICATE("The server's certificate could not be verified."),
        INVALID_EXPIRY_YEAR("The expiry year is invalid."),
        INVALID_EXPIRY_MONTH("The expiry month is invalid."),
        INVALID_CVV("The CVV is invalid."),
        WRONG_STATE_FOR_SUBMIT("The transaction is in the wrong state for this step."),
        INVALID_IBAN("The IBAN is invalid."),
        INVALID_COUNTRY_CODE("The country code is invalid."),
        INVALID_BIC("The BIC is invalid."),
        CAPTURE_REQUIRES_PREAUTH("A capture needs a preauthorized transaction."),
        PREAUTH_TWICE("The transaction is already preauthorized."),
        PAYMENT_PARAMS_NULL("The payment parameters are missing."),
        INVALID_REFERENCE("The reference is invalid."),
        INVALID_PAYMENT_METHOD("The payment method is invalid."),
        INVALID_DEBIT_CARD_BRAND("The debit card brand is invalid."),
        INVALID_CURRENCY("The currency is invalid."),
        INVALID_CREDIT_CARD_BRAND("The credit card brand is invalid."),
        ILLEGAL_STORED_ACCOUNT_FORMAT("The stored accounts could not be read."),
        AMOUNT_NOT_POSITIVE("The amount must not be negative."),
        CONNECTION_LOST_VERIFICATION("The connection was lost during the verification."),
        CONNECTION_LOST_UNKNOWN_STATE("The connection was lost; the payment state is unknown."),
        CONNECTION_LOST_STATUS_FETCH("The connection was lost during the status query."),
        CONNECTION_LOST_RETRY("The connection was lost; please try again."),
        /**
         * These last four base texts end in ": " because their factories always append a detail.
         * All earlier codes are used with an empty detail.
         */
        MALFORMED_DATA("The data is malformed: "),
        INTERNAL_ERROR("Internal error: "),
        INVALID_PAYMENT_PARAM("Invalid payment parameter: "),
        PROCESSOR_ERROR("The payment was declined: ");

        /**
         * Holds the base text only; the full message, with any detail, is built once in the
         * constructor and kept in errorMessage.
         */
        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }
    }

    private final ErrorCode errorCode;
    private final String errorMessage;

    private PWError(ErrorCode errorCode, String detail) {
        this.errorCode = errorCode;
        // The detail is joined by plain concatenation with no separator. A code without detail
        // yields its base text unchanged, while MALFORMED_DATA with detail "x" gives "The data is
        // malformed: x". A null detail is appended as the text "null".
        this.errorMessage = errorCode.message + detail;
    }

    private PWError(ErrorCode errorCode) {
        // An empty detail keeps the message identical to the code's base text.
        this(errorCode, "");
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Prefixes the enum constant's name, so INVALID_CVV prints as "INVALID_CVV: The CVV is
        // invalid." and the output carries the code as well as the text.
        return errorCode + ": " + errorMessage;
    }

    /**
     * Every factory from here through connectionLostRetry takes no detail. Each call returns a new
     * instance holding only its code's base text.
     */
    public static PWError invalidAccountNumber() { return new PWError(ErrorCode.INVALID_ACCOUNT_NUMBER); }

    public static PWError emptyAccountHolder() { return new PWError(ErrorCode.EMPTY_ACCOUNT_HOLDER); }

    public static PWError unsupportedOperation() { return new PWError(ErrorCode.UNSUPPORTED_OPERATION); }

    public static PWError malformedResponseUnknownState() { return new PWError(ErrorCode.MALFORMED_RESPONSE_UNKNOWN_STATE); }

    public static PWError malformedResponseStatusFetch() { return new PWError(ErrorCode.MALFORMED_RESPONSE_STATUS_FETCH); }

    public static PWError malformedResponseRetry() { return new PWError(ErrorCode.MALFORMED_RESPONSE_RETRY); }

    public static PWError malformedResponseVerification() { return new PWError(ErrorCode.MALFORMED_RESPONSE_VERIFICATION); }

    public static PWError invalidBankNumber() { return new PWError(ErrorCode.INVALID_BANK_NUMBER); }

    public static PWError invalidSslCertificate() { return new PWError(ErrorCode.INVALID_SSL_CERTIFICATE); }

    public static PWError invalidExpiryYear() { return new PWError(ErrorCode.INVALID_EXPIRY_YEAR); }

    public static PWError invalidExpiryMonth() { return new PWError(ErrorCode.INVALID_EXPIRY_MONTH); }

    public static PWError invalidCvv() { return new PWError(ErrorCode.INVALID_CVV); }

    public static PWError wrongStateForSubmit() { return new PWError(ErrorCode.WRONG_STATE_FOR_SUBMIT); }

    public static PWError invalidIban() { return new PWError(ErrorCode.INVALID_IBAN); }

    public static PWError invalidCountryCode() { return new PWError(ErrorCode.INVALID_COUNTRY_CODE); }

    public static PWError invalidBic() { return new PWError(ErrorCode.INVALID_BIC); }

    public static PWError captureRequiresPreauth() { return new PWError(ErrorCode.CAPTURE_REQUIRES_PREAUTH); }

    public static PWError preauthTwice() { return new PWError(ErrorCode.PREAUTH_TWICE); }

    public static PWError paymentParamsNull() { return new PWError(ErrorCode.PAYMENT_PARAMS_NULL); }

    public static PWError invalidReference() { return new PWError(ErrorCode.INVALID_REFERENCE); }

    public static PWError invalidPaymentMethod() { return new PWError(ErrorCode.INVALID_PAYMENT_METHOD); }

    public static PWError invalidDebitCardBrand() { return new PWError(ErrorCode.INVALID_DEBIT_CARD_BRAND); }

    public static PWError invalidCurrency() { return new PWError(ErrorCode.INVALID_CURRENCY); }

    public static PWError invalidCreditCardBrand() { return new PWError(ErrorCode.INVALID_CREDIT_CARD_BRAND); }

    public static PWError illegalStoredAccountFormat() { return new PWError(ErrorCode.ILLEGAL_STORED_ACCOUNT_FORMAT); }

    public static PWError amountNotPositive() { return new PWError(ErrorCode.AMOUNT_NOT_POSITIVE); }

    public static PWError connectionLostVerification() { return new PWError(ErrorCode.CONNECTION_LOST_VERIFICATION); }

    public static PWError connectionLostUnknownState() { return new PWError(ErrorCode.CONNECTION_LOST_UNKNOWN_STATE); }

    public static PWError connectionLostStatusFetch() { return new PWError(ErrorCode.CONNECTION_LOST_STATUS_FETCH); }

    public static PWError connectionLostRetry() { return new PWError(ErrorCode.CONNECTION_LOST_RETRY); }

    public static PWError malformedData(String detail) { return new PWError(ErrorCode.MALFORMED_DATA, detail); }

    public static PWError internalError(String detail) { return new PWError(ErrorCode.INTERNAL_ERROR, detail); }

    /**
     * The parameter name becomes the detail, so invalidPaymentParam("amount") gives "Invalid
     * payment parameter: amount".
     */
    public static PWError invalidPaymentParam(String name) { return new PWError(ErrorCode.INVALID_PAYMENT_PARAM, name); }

    /**
     * The processor's return message, followed by its return code in brackets.
     */
    public static PWError processorError(String returnCode, String returnMessage) {
        // For example, returnCode "R1" with returnMessage "Card refused" yields the message "The
        // payment was declined: Card refused (R1)".
        return new PWError(ErrorCode.PROCESSOR_ERROR, returnMessage + " (" + returnCode + ")");
    }
}
