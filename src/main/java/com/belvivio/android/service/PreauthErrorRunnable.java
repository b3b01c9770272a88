/*
 * Hands the PreauthorizationTask's stored error to onPreauthorizeError, reading task.error only
 * when run executes.
 */
package com.belvivio.android.service;

import com.belvivio.android.callback.PreauthorizeCallback;

final class PreauthErrorRunnable implements Runnable {

  private PreauthorizeCallback callback;
  private PreauthorizationTask task;

  PreauthErrorRunnable(final PreauthorizationTask task ,final PreauthorizeCallback callback) {
    this.task = task;
    this.callback = callback;
  }

  @Override
  public void run(){
    this.callback.onPreauthorizeError(this.task.error);
  }
}
