/*
 * Passes the ConsumeTransactionTask's transaction to onTransactionConsumed; the task picks this
 * runnable only when error is null and transaction is non-null.
 */
package com.belvivio.android.service;

import com.belvivio.android.callback.TransactionCallback;

final class ConsumeSuccessRunnable implements Runnable {

  private TransactionCallback callback;
  private ConsumeTransactionTask task;

  ConsumeSuccessRunnable(final ConsumeTransactionTask task ,final TransactionCallback callback) {
    this.task = task;
    this.callback = callback;
  }

  @Override
  public void run(){
    callback.onTransactionConsumed(this.task.transaction);
  }
}
