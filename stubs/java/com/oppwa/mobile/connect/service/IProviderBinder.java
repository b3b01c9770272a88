/* Stand-in for the outside card SDK's IProviderBinder (com.oppwa.mobile.connect.service): what ConnectService's binder offers. */
package com.oppwa.mobile.connect.service;

import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.provider.Connect;
import com.oppwa.mobile.connect.provider.ITransactionListener;
import com.oppwa.mobile.connect.provider.Transaction;

public interface IProviderBinder {

    void initializeProvider(Connect.ProviderMode providerMode) throws PaymentException;

    void addTransactionListener(ITransactionListener listener);

    /** The result reaches the listeners. */
    void submitTransaction(Transaction transaction) throws PaymentException;
}
