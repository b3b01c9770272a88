package com.mobile.connect.provider;

import android.os.Parcelable;

import com.mobile.connect.payment.PWPaymentParams;

/**
 * A transaction that can cross Android components through a Parcel. Ids, redirect URL and state
 * are set through setters after creation.
 */
public interface PWTransaction extends Parcelable {
    public String getTransactionId();

    public String getPaymentId();

    public String getClientId();

    public String getRedirectUrl();

    public String getSessionId();

    public String getErrorMessage();

    public PWPaymentParams getParams();

    public TransactionState getState();

    public void setState(TransactionState state);

    public void setTransactionId(String transactionId);

    public void setPaymentId(String paymentId);

    public void setClientId(String clientId);

    public void setRedirectUrl(String redirectUrl);

    void setSessionId(String sessionId);
}
