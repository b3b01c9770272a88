/*
 * Lists the four transaction types, each paired with the two-letter code sent as transactionType.
 */
package com.mobile.connect.provider.http;

/**
 * Enumeration of the transaction types that we support when creating transactions.
 */

public enum TransactionType {
    PREAUTHORIZATION("PA"),
    CAPTURE("CP"),
    DEBIT("DB"),
    REGISTRATION("RG");

    private final String _paymentCode;

    TransactionType(String code) {
        this._paymentCode = code;
    }

    public String getPaymentCode() {
        return _paymentCode;
    }

    /**
     * Matching is exact and case-sensitive. An unknown code throws IllegalArgumentException, and a
     * null code fails on code.equals.
     */
    public static TransactionType fromPaymentCode(String code) {
        for (TransactionType t : TransactionType.values()) {
            if (code.equals(t._paymentCode)) {
                return t;
            }
        }

        throw new IllegalArgumentException("Unknown Transaction Method");
    }
}
