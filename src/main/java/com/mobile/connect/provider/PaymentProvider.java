/*
 * Contract for a payment provider: operations that take raw payment params, matching ones that
 * take an already built PWTransaction, a status query by transaction id, and access to its params
 * factory, account serializer and environment. All operations return void, so results come back
 * through the callbacks, and each may throw PaymentException.
 */
package com.mobile.connect.provider;

import com.mobile.connect.MobileConnect.Environment;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.listener.ResultCallback;
import com.mobile.connect.listener.TokenCallback;
import com.mobile.connect.listener.TransactionCallback;
import com.mobile.connect.payment.AccountSerializer;
import com.mobile.connect.payment.PWPaymentParams;
import com.mobile.connect.payment.PaymentParamsFactory;

public interface PaymentProvider {
    public void pay(PWPaymentParams params, TransactionCallback callback) throws PaymentException;

    /**
     * Unlike pay and authorize, capture also takes the id of an existing transaction.
     */
    public void capture(PWPaymentParams params, String transactionId, TransactionCallback callback) throws
            PaymentException;

    public void authorize(PWPaymentParams params, TransactionCallback callback) throws PaymentException;

    public void register(PWPaymentParams params, TransactionCallback callback) throws PaymentException;

    public void processTransaction(final PWTransaction transaction, final TransactionCallback
            transactionCallback) throws PaymentException;

    /**
     * Takes a TokenCallback alongside the transaction callback.
     */
    public void registerTransaction(final PWTransaction transaction, final TransactionCallback callback,
                                            final TokenCallback tokenCallback) throws PaymentException;

    public void authorizeTransaction(final PWTransaction transaction, final TransactionCallback
            transactionCallback) throws PaymentException;

    public void captureTransaction(final PWTransaction transaction, final TransactionCallback
            transactionCallback) throws PaymentException;

    /**
     * Looks up a transaction by id alone and reports through a ResultCallback rather than a
     * TransactionCallback.
     */
    public void requestStatus(final String transactionId, final ResultCallback callback) throws PaymentException;

    /**
     * BaseProvider's implementation returns null.
     */
    public PaymentParamsFactory getParamsFactory();

    public AccountSerializer getAccountSerializer();

    public Environment getEnvironment();
}
