/*
 * Hands the error stored on a FetchTransactionsTask to onListTransactionsError; the field is read
 * when run executes, not when the runnable is built.
 */
package com.belvivio.android.service;

import com.belvivio.android.callback.TransactionListResultCallback;

final class FetchTransactionsErrorRunnable implements Runnable {

  private TransactionListResultCallback callback;
  private FetchTransactionsTask task;

  FetchTransactionsErrorRunnable(final FetchTransactionsTask task ,final TransactionListResultCallback callback) {
    this.task = task;
    this.callback = callback;
  }

  @Override
  public void run(){
    callback.onListTransactionsError(this.task.error);
  }
}
