package com.mobile.connect.provider;

import android.os.Parcelable;

import com.mobile.connect.payment.PWPaymentParams;

/**
 * A transaction that can cross Android components through a Parcel. Ids, timestamp and state are
 * set through setters after creation.
 */
public interface PWTransaction extends Parcelable {
    public String getTransactionId();

    public String getPaymentId();

    public String getClientId();

    public String getShortId();

    public String getTimestamp();

    public String getSessionId();

    public PWPaymentParams getParams();

    public TransactionState getState();

    public void setState(TransactionState state);

    public void setTransactionId(String transactionId);

    public void setPaymentId(String paymentId);

    public void setClientId(String clientId);

    public void setShortId(String shortId);

    void setTimestamp(String timestamp);
}
