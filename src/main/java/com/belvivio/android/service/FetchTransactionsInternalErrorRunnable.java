/*
 * Reports a fixed INTERNAL PMError through onListTransactionsError. FetchTransactionsTask picks it
 * when execution ended with no error but a null transaction list.
 */
package com.belvivio.android.service;

import com.belvivio.android.callback.TransactionListResultCallback;

final class FetchTransactionsInternalErrorRunnable implements Runnable {

  private TransactionListResultCallback callback;
  private FetchTransactionsTask task;

  FetchTransactionsInternalErrorRunnable(final FetchTransactionsTask task ,final TransactionListResultCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run(){
    callback.onListTransactionsError(new PMError(PMError.Type.INTERNAL, "Internal error #11"));
  }
}
