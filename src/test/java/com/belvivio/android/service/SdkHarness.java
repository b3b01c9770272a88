/*
 * Shared setup for the service tests. Before each test it starts a server for KEY, points the
 * SDK's TEST URL at it through a system property and registers one recording listener. After each
 * test it undoes all of this, and also resets PMService's static session fields so no session
 * carries over into the next test.
 */
package com.belvivio.android.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belvivio.android.callback.ApiCallbacks;
import com.belvivio.server.BelvivioServer;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The SDK pointed at the stand-in server, with a listener of every task type that records each call. */
abstract class SdkHarness {

  static final String KEY = "pk_test_merchant";

  BelvivioServer server;
  Context context;
  /**
   * Entries are keyed by callback method name. A second call of the same name replaces the first
   * argument if await has not taken it yet.
   */
  final Map<String, Object> calls = new HashMap<>();
  final ApiCallbacks listener = recorder(calls);

  @Before
  public void startServer() throws Exception {
    server = BelvivioServer.start(KEY);
    System.setProperty("belvivio.url.test", server.url());
    context = RuntimeEnvironment.getApplication();
    PMManager.addListener(listener);
  }

  @After
  public void stopServer() {
    CallbackManager.remove(listener);
    server.stop();
    System.clearProperty("belvivio.url.test");
    PMService.initialized = false;
    PMService.environment = null;
    PMService.merchantPublicKey = null;
    PMService.deviceId = null;
  }

  /** A listener of every callback type that records each call's argument under the method's name. */
  static ApiCallbacks recorder(Map<String, Object> calls) {
    return (ApiCallbacks) Proxy.newProxyInstance(ApiCallbacks.class.getClassLoader(), new Class<?>[] {ApiCallbacks.class},
        (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0] : calls.put(method.getName(), args[0]));
  }

  /** Waits for the listener's call of the given name and returns its argument. */
  Object await(String name) throws InterruptedException {
    // Polls at most 1000 times with 10 ms sleeps, about 10 seconds in all. Each round idles the
    // main looper so callbacks posted there can run. remove() consumes the entry, so the same name
    // can be awaited again later.
    for (int i = 0; i < 1000; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (calls.containsKey(name)) {
        return calls.remove(name);
      }
      Thread.sleep(10);
    }
    // fail() throws, so the return below is never reached.
    fail("no " + name + ", calls: " + calls);
    return null;
  }
}
