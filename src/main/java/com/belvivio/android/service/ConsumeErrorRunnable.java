/*
 * Delivers the error stored on a ConsumeTransactionTask to a TransactionCallback, reading
 * task.error only when run executes.
 */
package com.belvivio.android.service;

import com.belvivio.android.callback.TransactionCallback;

final class ConsumeErrorRunnable implements Runnable {

  private TransactionCallback callback;
  private ConsumeTransactionTask task;

  ConsumeErrorRunnable(final ConsumeTransactionTask task ,final TransactionCallback callback) {
    this.task = task;
    this.callback = callback;
  }

  @Override
  public void run(){
    callback.onConsumeTransactionError(this.task.error);
  }
}
