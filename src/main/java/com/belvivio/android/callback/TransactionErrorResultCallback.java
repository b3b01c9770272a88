package com.belvivio.android.callback;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.service.PMError;

/**
 * Callback for single transaction objects.
 * 
 */
public interface TransactionErrorResultCallback {

    /**
     * Called if the request was successful.
     * 
     * @param result
     *            Transaction containing the processed data.
     */
    public void onTransaction(Transaction result);

    /**
     * Called in case of error.
     * 
     * @param error
     *            Object of the error that occured.
     */
    public void onError(PMError error);
}
