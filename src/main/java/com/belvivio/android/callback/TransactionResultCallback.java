package com.belvivio.android.callback;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.service.PMError;

/**
 * Callback for single Transaction objects.
 * 
 */
public interface TransactionResultCallback {

    /**
     * Called if the request was successful.
     * 
     * @param result
     *            Transaction containing the processed data.
     */
    public void onTransaction3(Transaction result);

    /**
     * Called in case of error.
     * 
     * @param error
     *            Object of the error that occured.
     */
    public void onError9(PMError error);

}
