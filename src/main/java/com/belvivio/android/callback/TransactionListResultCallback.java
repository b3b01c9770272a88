package com.belvivio.android.callback;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.service.PMError;

import java.util.Collection;

/**
 * Callback for Transaction objects lists.
 * 
 */
public interface TransactionListResultCallback {

    /**
     * Called if the request was successful.
     * 
     * @param result
     *            List of Transactions containing the processed data.
     */
    public void onTransactions(Collection<Transaction> result);

    /**
     * Called in case of error.
     * 
     * @param error
     *            Object of the error that occured.
     */
    public void onListTransactionsError(PMError error);

}
