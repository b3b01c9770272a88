/*
 * Checks how PMManager.initSession gets its device id and whom it tells. A stored id is verified
 * and reused, and a rejected stored id is replaced and the new one stored. An id the caller passes
 * is never replaced, and registerDevice stores a fresh id. Task results reach only the integrator
 * callbacks of the latest session.
 */
package com.belvivio.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvivio.android.callback.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends SdkHarness {

  @Test
  public void storedDeviceIdIsVerifiedAndReusedAndARejectedOneReplaced() throws Exception {
    PMManager.initSession(context, PMService.Environment.TEST, KEY, null, null);
    String issued = (String) await("onSessionInit");
    assertTrue(PMManager.isInitialized());
    // The first session's id is persisted, so the second initSession below returns it unchanged.
    assertEquals(issued, DeviceRegistrar.getStoredDeviceId(context));

    PMManager.initSession(context, PMService.Environment.TEST, KEY, null, null);
    assertEquals(issued, await("onSessionInit"));

    // Storing an id the server does not know forces the next session to get a new id, one that
    // differs from both earlier ids.
    DeviceRegistrar.storeDeviceId(context, "dev_unknown");
    PMManager.initSession(context, PMService.Environment.TEST, KEY, null, null);
    String replaced = (String) await("onSessionInit");
    assertNotEquals("dev_unknown", replaced);
    assertNotEquals(issued, replaced);
    assertEquals(replaced, DeviceRegistrar.getStoredDeviceId(context));
  }

  @Test
  public void registerDeviceGivesTheListenerANewStoredId() throws Exception {
    PMManager.initSession(context, PMService.Environment.TEST, KEY, null, null);
    String session = (String) await("onSessionInit");
    PMManager.registerDevice(context);
    String registered = (String) await("onDeviceRegistered");
    assertNotEquals(session, registered);
    assertEquals(registered, DeviceRegistrar.getStoredDeviceId(context));
  }

  @Test
  public void unknownMerchantAndRejectedGivenIdFailTheSession() throws Exception {
    PMManager.initSession(context, PMService.Environment.TEST, "pk_unknown", null, null);
    assertEquals(404, ((PMError) await("onSessionInitError")).getHttpStatus());
    assertFalse(PMManager.isInitialized());

    // A device id the caller gives is not replaced by a new one.
    PMManager.initSession(context, PMService.Environment.TEST, KEY, null, "dev_unknown");
    assertEquals(404, ((PMError) await("onSessionInitError")).getHttpStatus());
    assertFalse(PMManager.isInitialized());
    // The refused caller-given id is not stored. Nothing was stored earlier in this test, so the
    // stored id remains null.
    assertNull(DeviceRegistrar.getStoredDeviceId(context));
  }

  @Test
  public void integratorCallbacksOfTheLatestSessionGetEveryTaskResult() throws Exception {
    Map<String, Object> firstCalls = new HashMap<>();
    Map<String, Object> secondCalls = new HashMap<>();
    ApiCallbacks first = recorder(firstCalls);
    ApiCallbacks second = recorder(secondCalls);
    // first and second are the integrator callbacks of two successive sessions. They are in
    // addition to the harness listener that await watches.
    PMManager.initSession(context, PMService.Environment.TEST, KEY, first, null);
    await("onSessionInit");
    PMManager.initSession(context, PMService.Environment.TEST, KEY, second, null);
    await("onSessionInit");
    PMManager.listTransactions(context);
    await("onTransactions");
    // stopServer removes only the harness listener, so second is removed here.
    CallbackManager.remove(second);

    assertTrue(firstCalls.containsKey("onSessionInit"));
    // first received its own session result but not the later listing, so the second session's
    // callbacks took over from the first.
    assertFalse(firstCalls.containsKey("onTransactions"));
    assertTrue(secondCalls.containsKey("onTransactions"));
  }
}
