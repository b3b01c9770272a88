/*
 * Plain mutable holder of a transaction id and its state.
 */
package com.mobile.connect.provider;

public class SimpleTransactionInfo implements TransactionInfo {

    private String transactionId;
    private TransactionState state;

    /**
     * Leaves id and state null until the setters are called.
     */
    public SimpleTransactionInfo() {}

    public SimpleTransactionInfo(String transactionId, TransactionState state) {
        this.transactionId = transactionId;
        this.state = state;
    }

    @Override
    public String getTransactionId() {
        return transactionId;
    }

    @Override
    public TransactionState getState() {
        return state;
    }

    /**
     * The setters are not part of TransactionInfo, so code holding only the interface cannot
     * change the values.
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setState(TransactionState state) {
        this.state = state;
    }
}
