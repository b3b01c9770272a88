/*
 * Two-way result of a status query: onSuccess receives the TransactionInfo, and onError receives
 * the PWError that explains the failure.
 */
package com.mobile.connect.listener;

import com.mobile.connect.exception.PWError;
import com.mobile.connect.provider.TransactionInfo;

/**
 * Receives the result of a status query.
 */
public interface ResultCallback {

    void onSuccess(TransactionInfo info);

    void onError(PWError error);
}
