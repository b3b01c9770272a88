/*
 * Exercises PeachGateway directly, in the order PaymentManager would use it. It calls init with a
 * JSON key, waits for the init callback, then calls registerCard. Results from both callbacks are
 * collected in one shared queue. setUp starts a local MobileConnectServer, puts its URL in the
 * mobileconnect.server property and makes Robolectric bind real services; tearDown undoes all
 * three. next() alternates idling the main looper with polling the queue, so work posted there can
 * run and deliver a callback.
 */
package com.cyridor.app.payment.gateway.peach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyridor.app.payment.gateway.GatewayInitCallback;
import com.cyridor.app.payment.gateway.PaymentCallback;
import com.cyridor.app.payment.gateway.PaymentGateway;
import com.cyridor.app.payment.gateway.PaymentRequests;
import com.cyridor.devicetracker.datatypes.PersonProfile;
import com.facebook.react.bridge.ReactApplicationContext;
import com.mobile.connect.stub.MobileConnectServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Peach v1 registering a card through the vendored SDK's service, against the stand-in payment server. */
@RunWith(RobolectricTestRunner.class)
public class PeachGatewayTest {

    /**
     * The processor id is not part of the key. The tests read it back from the result, where it is
     * 9.
     */
    private static final String KEYS = "{\"app_id\":\"app-1\",\"app_profile_token\":\"profile-1\",\"merchant_entity_id\":7,\"live\":false}";

    /**
     * This queue is shared by the init and payment callbacks. It receives the gateway, "init
     * failed", the result JSON or the exception, and register reads them in arrival order.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private MobileConnectServer server;

    @Before
    public void setUp() throws Exception {
        server = MobileConnectServer.start();
        System.setProperty("mobileconnect.server", server.url());
        // Robolectric then binds services as Android does: the ones the manifest declares, created for real.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
        System.clearProperty("mobileconnect.server");
        server.stop();
    }

    @Test
    public void registersTheCardAndObtainsItsToken() throws Exception {
        // The token field is JSON text rather than a nested object, so it has to be parsed a
        // second time.
        JSONObject request = (JSONObject) register();
        assertEquals(9, request.getInt("processor"));
        JSONObject token = new JSONObject(request.getString("token"));
        assertTrue(token.getString("id"), token.getString("id").matches("cc\\.[0-9a-f]{32}"));
        assertEquals("app-1 profile-1 7", token.getString("app_id") + " " + token.getString("app_profile_token")
                + " " + token.getInt("merchant_entity_id"));
    }

    @Test
    public void initAgainBeforeTheServiceConnectsStillRegistersTheCard() throws Exception {
        // Two init calls are made back to back, before the service is bound. The cast in this line
        // fails if a second init result reaches the queue ahead of the registration result.
        assertEquals(9, ((JSONObject) register(2)).getInt("processor"));
    }

    @Test
    @Config(shadows = PeachGatewayTest.UnbuildableTokenRequest.class, instrumentedPackages = "com.cyridor.app.payment.gateway")
    public void aTokenRequestThatCannotBeBuiltReachesTheCallback() throws Exception {
        // The exception thrown by the shadowed buildTokenRequest is the one passed to onFailure,
        // message included.
        assertEquals("unbuildable", ((JSONException) register()).getMessage());
    }

    private Object register() throws Exception {
        return register(1);
    }

    /** Creates the gateway as PaymentManager does, inits it that many times at once, and registers a card once it is initialised. */
    private Object register(int inits) throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        PaymentGateway gateway = new PeachGateway(context);
        GatewayInitCallback initialised = new GatewayInitCallback() {
            @Override
            public void onInitialized(PaymentGateway initialized) {
                results.add(initialized);
            }

            @Override
            public void onInitFailed() {
                results.add("init failed");
            }
        };
        for (int i = 0; i < inits; i++) {
            gateway.init(context.getCurrentActivity(), KEYS, initialised);
        }
        // A failed init would put "init failed" in the queue, and this check would fail before any
        // card is sent.
        assertSame(gateway, next());
        // An empty PersonProfile and company id 0 are enough here. The number has no spaces, and
        // there are no id cards.
        gateway.registerCard(new PersonProfile(), 0, "Jane Roe", "4111111111111111", "07/99", "123", null, new PaymentCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                results.add(result);
            }

            @Override
            public void onFailure(Exception e) {
                results.add(e);
            }
        });
        return next();
    }

    private Object next() throws InterruptedException {
        // 1000 rounds of a 10 ms poll allow roughly ten seconds before giving up with "no result".
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object result = results.poll(10, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("no result");
    }

    /**
     * A Robolectric shadow that replaces PaymentRequests.buildTokenRequest with a version that
     * always throws, so the gateway's handling of a body-building error can be reached.
     */
    @Implements(PaymentRequests.class)
    public static class UnbuildableTokenRequest {
        @Implementation
        protected static JSONObject buildTokenRequest(PersonProfile userProfile, String token, int gateway) throws JSONException {
            throw new JSONException("unbuildable");
        }
    }
}
