/*
 * Shared registry of listeners that ServiceTask consults when a task ends. The list is
 * copy-on-write, so a listener added or removed during delivery does not disturb a loop already
 * running. setApiCallbacks, attach and register must be called in that order for the integrator's
 * callbacks to replace the previous session's.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.callback.ApiCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the SDK's tasks: each task's outcome goes to those of its callback type. The
 * integrator's ApiCallbacks of the current session are among them.
 */
final class CallbackManager {

  private static final List<Object> listeners = new CopyOnWriteArrayList<Object>();
  private static ApiCallbacks apiCallbacks;
  private static ApiCallbacks attached;

  private CallbackManager() {
  }

  static void add(final Object listener) {
    listeners.add(listener);
  }

  static void remove(final Object listener) {
    listeners.remove(listener);
  }

  /**
   * Filters with isInstance. An object implementing several callback interfaces is returned for
   * each of them, a listener added twice is returned twice, and a null entry never matches.
   */
  static List<Object> listeners(final Class<?> type) {
    List<Object> result = new ArrayList<Object>();
    for (Object listener : listeners) {
      if (type.isInstance(listener)) {
        result.add(listener);
      }
    }
    return result;
  }

  /** Keeps the integrator's callbacks of the session being set up. */
  static void setApiCallbacks(final ApiCallbacks callbacks) {
    apiCallbacks = callbacks;
  }

  /** Takes the callbacks of an earlier session off the listeners; the kept ones take their place. */
  static void attach(final Context context) {
    remove(attached);
    attached = apiCallbacks;
  }

  /** Registers the attached callbacks as listeners of every task type. */
  static void register(final Context context) {
    add(attached);
  }
}
