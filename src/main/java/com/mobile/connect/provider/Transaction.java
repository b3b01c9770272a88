/*
 * Concrete PWTransaction holding the payment params, the provider's reference, backend ids,
 * timestamp, session id and state. Providers build it through create, which checks the params
 * first; the constructor starts state at INITIALIZED_NOT_PROCESSED, and the other ids are filled
 * in by setters afterwards. writeToParcel and the Parcel constructor must keep the same field
 * order, because fields are read back by position.
 */
package com.mobile.connect.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.mobile.connect.exception.PWError;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.payment.PWCurrency;
import com.mobile.connect.payment.PWPaymentParams;

public class Transaction implements PWTransaction {

    static Transaction create(PWPaymentParams params, String reference, String transactionId) throws
            PaymentException {
        PaymentException.checkNotNull(params, PWError.paymentParamsNull());
        // Zero passes this check; only a negative amount is rejected.
        PaymentException.checkTrue(params.getAmount() >= 0, PWError.amountNotPositive());
        PaymentException.checkNotNull(params.getCurrency(), PWError.invalidPaymentParam("currency"));

        return new Transaction(params, reference, transactionId);
    }

    /**
     * Every field, state included, stays null until set.
     */
    public static Transaction empty() {
        return new Transaction();
    }

    private PWPaymentParams params;
    private TransactionState state;
    private String reference;
    private String transactionId;
    private String paymentId;
    private String clientId;
    private String shortId;
    private String timestamp;

    /**
     * PWTransaction exposes getSessionId but not its setter, so setting it needs a Transaction
     * reference.
     */
    private String sessionId;

    protected Transaction() {

    }

    /**
     * Used by create and by subclasses; unlike create, it skips the params checks.
     */
    protected Transaction(PWPaymentParams params, String reference, String transactionId) {
        this.params = params;
        this.reference = reference;
        this.transactionId = transactionId;
        this.state = TransactionState.INITIALIZED_NOT_PROCESSED;
    }

    /**
     * The reference comes from the provider that created the transaction, or from the parcel.
     */
    public String getReference() {
        return reference;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public PWPaymentParams getParams() {
        return params;
    }

    public TransactionState getState() {
        return state;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getShortId() {
        return shortId;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setState(TransactionState state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(params, 0);
        out.writeString(reference);
        out.writeString(transactionId);
        out.writeString(paymentId);
        out.writeString(clientId);
        out.writeString(shortId);
        // State is stored as its ordinal, so the TransactionState constant order must match on the
        // reading side.
        out.writeInt(state.ordinal());
        out.writeString(timestamp);
        out.writeString(sessionId);
    }

    public static final Parcelable.Creator<Transaction> CREATOR
            = new Parcelable.Creator<Transaction>() {
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    private Transaction(Parcel in) {
        // The PWCurrency class loader is used to instantiate the params parcelable.
        this.params = in.readParcelable(PWCurrency.class.getClassLoader());
        this.reference = in.readString();
        this.transactionId = in.readString();
        this.paymentId = in.readString();
        this.clientId = in.readString();
        this.shortId = in.readString();
        // Indexes values() with the written ordinal; an ordinal outside the range throws
        // ArrayIndexOutOfBoundsException.
        this.state = TransactionState.values()[in.readInt()];
        this.timestamp = in.readString();
        this.sessionId = in.readString();
    }
}
