package com.belvivio.android.callback;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.service.PMError;

import java.util.Collection;

/**
 * Callback for transactions objects lists.
 * 
 */
public interface TransactionListCallback {

    /**
     * Called if the request was successful.
     * 
     * @param transactions
     *            List of transactions containing the processed data.
     */
    public void onTransactions2(Collection<Transaction> transactions);

    /**
     * Called in case of error.
     * 
     * @param error
     *            Object of the error that occured.
     */
    public void onError6(PMError error);
}
