/*
 * Delivers the task's transaction to onPreauthorizationCreated; it is chosen only when error is
 * null and transaction is non-null.
 */
package com.belvivio.android.service;

import com.belvivio.android.callback.PreauthorizeCallback;

final class PreauthSuccessRunnable implements Runnable {

  private PreauthorizeCallback callback;
  private PreauthorizationTask task;

  PreauthSuccessRunnable(final PreauthorizationTask task ,final PreauthorizeCallback callback) {
    this.task = task;
    this.callback = callback;
  }

  @Override
  public void run(){
    this.callback.onPreauthorizationCreated(this.task.transaction);
  }
}
