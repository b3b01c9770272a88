/*
 * Reports session setup by reading the shared PMService.initialized flag when run executes: if it
 * is set, onSessionInit gets PMService.deviceId; otherwise onSessionInitError gets the task's
 * error.
 */
package com.belvivio.android.service;

import com.belvivio.android.callback.SessionInitCallback;

final class SessionInitCallbackRunnable implements Runnable {

  private SessionInitCallback callback;
  private SessionInitTask task;

  SessionInitCallbackRunnable(final SessionInitTask task ,final SessionInitCallback callback) {
    this.task = task;
    this.callback = callback;
  }

  @Override
  public void run() {
    if (PMService.initialized) {
      callback.onSessionInit(PMService.deviceId);
    } else {
      callback.onSessionInitError(task.error);
    }
  }
}
