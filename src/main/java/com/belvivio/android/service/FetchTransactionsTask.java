/*
 * Lists transactions with a GET to /transactions, using the merchant key and device id held on
 * PMService, and keeps the result in transactions. buildCallback reads error before transactions,
 * so a set error always yields the error runnable. Otherwise a null collection yields the
 * internal-error runnable, and any other collection yields the success runnable.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.callback.TransactionListResultCallback;
import com.belvivio.android.http.ApiClient;

import java.util.Collection;

final class FetchTransactionsTask extends ServiceTask {

  /**
   * Null until execute assigns the request result; FetchTransactionsSuccessRunnable reads it
   * later.
   */
  Collection<Transaction> transactions;

  public FetchTransactionsTask(final Context context) {
    super(context);
  }

  @Override
  protected final void execute() throws PMError {
    // Performing the call to the API
    this.transactions = new ApiClient().requestList(PMService.address(PMService.environment, "https://api.payments.example") + "/transactions", PMService.merchantPublicKey, PMService.deviceId, null, ApiClient.Method.GET, Transaction.class, true, true);
  }

  @Override
  protected final boolean requiresNetwork() {
    return true;
  }

  @Override
  protected final Runnable createCallback(Object c) {
    final TransactionListResultCallback callback = (TransactionListResultCallback)c;
    return buildCallback(callback);

  }

  private Runnable buildCallback(final TransactionListResultCallback callback) {
    if(this.error == null) {
      if (transactions == null) {
        return new FetchTransactionsInternalErrorRunnable(this ,callback);
      }

      return new FetchTransactionsSuccessRunnable(this ,callback);
    }

    return new FetchTransactionsErrorRunnable(this ,callback);
  }
}
