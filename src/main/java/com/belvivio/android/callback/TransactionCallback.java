package com.belvivio.android.callback;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.service.PMError;

/**
 * Callback for a single transaction object.
 * 
 */
public interface TransactionCallback {

    /**
     * Called if the request was successful.
     * 
     * @param result
     *            Transaction containing the processed data.
     */
    public void onTransactionConsumed(Transaction result);

    /**
     * Called in case of error.
     * 
     * @param error
     *            Object of the error that occured.
     */
    public void onConsumeTransactionError(PMError error);
}
