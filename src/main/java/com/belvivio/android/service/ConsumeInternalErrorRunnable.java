/*
 * Reports a fixed INTERNAL PMError to a TransactionCallback; ConsumeTransactionTask picks it when
 * execution left no error but produced no transaction.
 */
package com.belvivio.android.service;

import com.belvivio.android.callback.TransactionCallback;

final class ConsumeInternalErrorRunnable implements Runnable {

  private TransactionCallback callback;
  private ConsumeTransactionTask task;

  ConsumeInternalErrorRunnable(final ConsumeTransactionTask task ,final TransactionCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run(){
    callback.onConsumeTransactionError(new PMError(PMError.Type.INTERNAL, "Internal error #16"));
  }
}
