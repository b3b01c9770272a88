/*
 * Read-only view of a transaction's id and state.
 */
package com.mobile.connect.provider;

public interface TransactionInfo {

    String getTransactionId();

    TransactionState getState();
}
