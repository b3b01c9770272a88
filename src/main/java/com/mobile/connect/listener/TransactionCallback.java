/*
 * Four callbacks: a success and a failure for each of the two steps. Each one passes the
 * transaction, and the failure callbacks also pass the PWError that explains the failure.
 */
package com.mobile.connect.listener;

import com.mobile.connect.exception.PWError;
import com.mobile.connect.provider.PWTransaction;

/**
 * Receives the results of the two steps of a transaction: its creation and registration with the
 * backend, then its execution.
 */
public interface TransactionCallback {

    void creationAndRegistrationSucceeded(PWTransaction transaction);

    void creationAndRegistrationFailed(PWTransaction transaction, PWError error);

    void transactionSucceeded(PWTransaction transaction);

    void transactionFailed(PWTransaction transaction, PWError error);
}
