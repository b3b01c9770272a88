/*
 * Reports a fixed INTERNAL PMError to onPreauthorizeError; PreauthorizationTask picks it when
 * execution left no error but no transaction.
 */
package com.belvivio.android.service;

import com.belvivio.android.callback.PreauthorizeCallback;

final class PreauthInternalErrorRunnable implements Runnable {

  private PreauthorizeCallback callback;
  private PreauthorizationTask task;

  PreauthInternalErrorRunnable(final PreauthorizationTask task ,final PreauthorizeCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run(){
    this.callback.onPreauthorizeError(new PMError(PMError.Type.INTERNAL, "Internal error #13"));
  }
}
