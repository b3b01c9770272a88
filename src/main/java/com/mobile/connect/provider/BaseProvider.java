/*
 * The two transaction helpers route into Transaction.create, so every transaction built here
 * passes its checks on params, amount and currency and carries this provider's reference.
 */
package com.mobile.connect.provider;

import android.content.Context;

import com.mobile.connect.MobileConnect.Environment;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.payment.PWPaymentParams;
import com.mobile.connect.payment.PaymentParamsFactory;

/**
 * Holds the context, environment and reference shared by providers. Every transaction created here
 * carries this reference.
 */
public abstract class BaseProvider implements PaymentProvider {

    private Context context;
    private Environment environment;

    protected String reference;

    public BaseProvider(Context context, Environment environment, String reference) {
        this.environment = environment;
        this.context = context;
        this.reference = reference;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public PaymentParamsFactory getParamsFactory() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    protected Transaction createTransaction(PWPaymentParams params) throws PaymentException {
        // Passes a null transaction id; the id can be filled in later through setTransactionId.
        return Transaction.create(params, reference, null);
    }

    protected Transaction createExistingTransaction(PWPaymentParams params, String transactionId) throws PaymentException {
        // Same checks as createTransaction, but the transaction carries the given id from the
        // start.
        return Transaction.create(params, reference, transactionId);
    }
}
