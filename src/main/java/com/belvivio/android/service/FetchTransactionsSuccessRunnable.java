/*
 * Passes the task's transaction collection to onTransactions. FetchTransactionsTask uses it only
 * when error is null and the collection is non-null, which includes an empty collection.
 */
package com.belvivio.android.service;

import com.belvivio.android.callback.TransactionListResultCallback;

final class FetchTransactionsSuccessRunnable implements Runnable {

  private TransactionListResultCallback callback;
  private FetchTransactionsTask task;

  FetchTransactionsSuccessRunnable(final FetchTransactionsTask task ,final TransactionListResultCallback callback) {
    this.task = task;
    this.callback = callback;
  }

  @Override
  public void run(){
    callback.onTransactions(this.task.transactions);
  }
}
