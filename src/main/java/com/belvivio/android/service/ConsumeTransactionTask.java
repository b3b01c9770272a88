/*
 * Consumes one transaction by id through the API and turns the outcome into one of three callback
 * runnables. execute rejects an empty id, then issues a GET to /transactions/{id}/consume with the
 * key and device id held on PMService, and stores the result in transaction. buildCallback then
 * reads error and transaction to choose the error, internal-error or success runnable.
 */
package com.belvivio.android.service;

import android.content.Context;
import android.text.TextUtils;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.callback.TransactionCallback;
import com.belvivio.android.http.ApiClient;

final class ConsumeTransactionTask extends ServiceTask {

  private String transactionId;
  /**
   * Package-visible so ConsumeSuccessRunnable can read it after execute.
   */
  Transaction transaction;

  public ConsumeTransactionTask(final Context context, final String transactionId) {
    super(context);
    this.transactionId = transactionId;
  }

  @Override
  protected final void execute() throws PMError {
    // Checking for null and empty transaction id
    if(TextUtils.isEmpty(this.transactionId)) {
      throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid transactionId");
    }

    // Performing the call to the API
    this.transaction = new ApiClient().request(PMService.address(PMService.environment, "https://api.payments.example") + "/transactions/" + transactionId + "/consume", PMService.merchantPublicKey, PMService.deviceId, null, ApiClient.Method.GET, Transaction.class, true, true);
  }

  @Override
  protected final boolean requiresNetwork() {
    return true;
  }

  @Override
  protected final Runnable createCallback(Object c) {
    final TransactionCallback callback = (TransactionCallback)c;
    return buildCallback(callback);

  }

  private Runnable buildCallback(final TransactionCallback callback) {
    // error is checked first, so a set error wins even when transaction is non-null. Only the case
    // with no error and no transaction falls through to the internal-error runnable.
    if(this.error == null) {
      if (transaction == null) {
        return new ConsumeInternalErrorRunnable(this ,callback);
      }

      return new ConsumeSuccessRunnable(this ,callback);
    }

    return new ConsumeErrorRunnable(this ,callback);
  }
}
