/*
 * Base of every SDK call: a subclass supplies the work, whether it needs a network, and how to
 * build a callback for one listener. start queues the work on a single shared daemon thread, so
 * tasks never overlap and run in start order, and then posts delivery to the main looper.
 * createCallback runs on the main thread after execute has finished and reads error to tell
 * failure from success.
 */
package com.belvivio.android.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One SDK call. start runs execute() on the SDK's worker thread, keeps its PMError in error, and
 * then hands the outcome to each listener of the task's callback type on the main thread.
 */
abstract class ServiceTask {

  private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
    @Override
    public Thread newThread(Runnable runnable) {
      Thread thread = new Thread(runnable, "sdk-worker");
      // A daemon thread does not keep the process alive when only the worker remains.
      thread.setDaemon(true);
      return thread;
    }
  });

  protected Context context;
  /**
   * Null after a run without a PMError; createCallback relies on it to choose between success and
   * failure.
   */
  PMError error;

  ServiceTask(final Context context) {
    this.context = context;
  }

  protected abstract void execute() throws PMError;

  protected abstract boolean requiresNetwork();

  protected abstract Runnable createCallback(Object listener);

  final void start(final Class<?> listenerType) {
    WORKER.execute(new Runnable() {
      @Override
      public void run() {
        try {
          // The connectivity check runs on the worker, and a missing connection is reported like
          // any other failure instead of being attempted.
          if (requiresNetwork() && !isConnected()) {
            throw new PMError(PMError.Type.NETWORK, "No network connection");
          }
          execute();
        } catch (PMError e) {
          error = e;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            // The listener list is read when the posted runnable runs, so a listener added after
            // start but before delivery still hears the outcome. With no matching listener the
            // outcome is dropped.
            for (Object listener : CallbackManager.listeners(listenerType)) {
              createCallback(listener).run();
            }
          }
        });
      }
    });
  }

  protected void checkNotNull(final Object value, final String name) throws PMError {
    if (value == null) {
      throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid " + name);
    }
  }

  protected void checkNotEmpty(final String value, final String name) throws PMError {
    if (TextUtils.isEmpty(value)) {
      throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid " + name);
    }
  }

  private boolean isConnected() {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = manager.getActiveNetworkInfo();
    return network != null && network.isConnected();
  }
}
