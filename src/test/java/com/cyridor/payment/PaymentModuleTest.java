/*
 * Drives the TcPayment native module through a ReactInstanceManager built with PaymentPackage,
 * against a local payment server started with the test key. BridgePlayer replays JSON call lists
 * and returns one line per settled promise, idling the main looper for as long as it asks. Two
 * tests call the module directly with hand-built maps and promises so calls overlap. The SDK and
 * PaymentManager keep static state, so tearDown clears it by reflection before the next test.
 */
package com.cyridor.payment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belvivio.server.BelvivioServer;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BridgePlayer;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentModuleTest {

    private static final String KEY = "pk_test_tcpayment";
    private static final String CARD = "{\"number\":\"4111 1111 1111 1111\",\"holder\":\"Ann Lee\",\"expDate\":\"12/99\",\"cvv\":\"123\",\"id\":\"\"}";
    private static final String USER = "{\"id\":42,\"email\":\"ann@example.com\",\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"phone\":\"5550100\",\"country\":\"ES\"}";
    /**
     * The gateway key is the same key the server is started with in setUp.
     */
    private static final String GATEWAY = "{\"id\":1,\"key\":\"" + KEY + "\"}";

    private BelvivioServer server;
    private ReactInstanceManager manager;
    private BridgePlayer player;

    @Before
    public void setUp() throws Exception {
        server = BelvivioServer.start(KEY);
        // The payment code finds the local server through this property; tearDown clears it.
        System.setProperty("belvivio.url.test", server.url());
        // As MainApplication lists it
        manager = new ReactInstanceManager(RuntimeEnvironment.getApplication(), Arrays.asList(new PaymentPackage()));
        // Gives the instance a resumed host activity before any call is made.
        manager.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        // The player hands back a delay in milliseconds, which advances the main looper's clock by
        // that much.
        player = new BridgePlayer(manager, ms -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty("belvivio.url.test");
        // The SDK session, its listeners and the kept gateways live as long as the process: leave none behind.
        field("com.belvivio.android.service.PMService", "initialized").setBoolean(null, false);
        ((List<?>) field("com.belvivio.android.service.CallbackManager", "listeners").get(null)).clear();
        ((Map<?, ?>) field("com.cyridor.app.manager.PaymentManager", "gateways").get(null)).clear();
    }

    /**
     * Looks up a declared static field by class name and makes it accessible. A renamed class or
     * field throws here and fails tearDown.
     */
    private static Field field(String className, String name) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static String registerCard(String card, String user, String gateway) {
        // The card, user and gateway JSON are pasted in unescaped, so each part must already be
        // valid JSON.
        return "{\"module\":\"TcPayment\",\"method\":\"registerCard\",\"args\":[" + card + "," + user + "," + gateway + ",0,\"dni\"]}";
    }

    @Test
    public void registerCardResolvesTheGatewayTokenEachTimeAndRejectsInvalidData() throws Exception {
        // Six calls: two valid ones, then a card with its last digit changed, a card without id, a
        // user without email, and a gateway without key.
        List<String> out = player.play("[" + registerCard(CARD, USER, GATEWAY) + "," + registerCard(CARD, USER, GATEWAY) + ","
                + registerCard(CARD.replace("1111\"", "1112\""), USER, GATEWAY) + ","
                + registerCard(CARD.replace(",\"id\":\"\"", ""), USER, GATEWAY) + ","
                + registerCard(CARD, USER.replace("\"email\"", "\"mail\""), GATEWAY) + ","
                + registerCard(CARD, USER, "{\"id\":1}") + "]");

        assertEquals(6, out.size());
        assertTrue(out.get(0), out.get(0).matches("TcPayment.registerCard resolve \"tok_\\w+\""));
        assertTrue(out.get(1), out.get(1).matches("TcPayment.registerCard resolve \"tok_\\w+\""));
        // Each registration gets a fresh token, so the same card twice resolves with two different
        // tokens.
        assertNotEquals(out.get(0), out.get(1));
        assertEquals("TcPayment.registerCard reject 0x00a20000 Could not register card", out.get(2));
        assertEquals("TcPayment.registerCard reject 0x00a20000 Invalid card details.", out.get(3));
        // Card problems reject with one code and a message; user or gateway problems reject with
        // another.
        assertEquals("TcPayment.registerCard reject 0xffffffff Invalid user info.", out.get(4));
        assertEquals("TcPayment.registerCard reject 0xffffffff Invalid gateway info.", out.get(5));
    }

    @Test
    public void encryptCscWhileARegistrationWaitsLeavesTheRegistrationItsPromise() throws Exception {
        PaymentModule module = (PaymentModule) manager.getNativeModules().get(0);
        List<String> settled = new ArrayList<>();
        // Called directly rather than through the player, so both calls are in flight before the
        // looper first runs.
        module.registerCard(map(CARD), map(USER), map(GATEWAY), 0, "dni", promise("registerCard", settled));
        module.encryptCSC("123", "", "", "", promise("encryptCSC", settled));
        // Up to 1000 rounds of idling then a 10 ms sleep, about 10 s before the check.
        for (int i = 0; i < 1000 && settled.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // encryptCSC settles first, and the waiting registration still resolves its own promise
        // afterwards.
        assertEquals(Arrays.asList("encryptCSC resolve", "registerCard resolve"), settled);
    }

    @Test
    public void overlappingRegistrationsEachSettleTheirOwnPromiseByTheirOwnGateway() throws Exception {
        PaymentModule module = (PaymentModule) manager.getNativeModules().get(0);
        List<String> settled = new ArrayList<>();
        module.registerCard(map(CARD), map(USER), map(GATEWAY), 0, "dni", promise("belvivio", settled));
        // PayU Latam needs an identification, which this card lacks: refused at once.
        module.registerCard(map(CARD), map(USER), map("{\"id\":5,\"key\":\"{}\"}"), 0, "dni", promise("payu", settled));
        for (int i = 0; i < 1000 && settled.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The refused registration settles first though it started second, and each promise gets
        // only its own outcome.
        assertEquals(Arrays.asList("payu reject 0x00a20000", "belvivio resolve"), settled);
    }

    /**
     * Copies a flat JSON object into a WritableMap: numbers become ints and everything else
     * becomes a string, so nested values and fractions are not kept.
     */
    private static WritableMap map(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        WritableMap map = Arguments.createMap();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (object.get(key) instanceof Number) {
                map.putInt(key, object.getInt(key));
            } else {
                map.putString(key, object.getString(key));
            }
        }
        return map;
    }

    /**
     * Records the name plus "resolve", or "reject" with its code. Values and messages are dropped,
     * and the one-argument reject reports a null code.
     */
    private static Promise promise(String name, List<String> settled) {
        return new Promise() {
            @Override
            public void resolve(Object value) {
                settled.add(name + " resolve");
            }

            @Override
            public void reject(String code, String message) {
                settled.add(name + " reject " + code);
            }

            @Override
            public void reject(String message) {
                reject(null, message);
            }
        };
    }

    @Test
    public void encryptCscGivesTheCscUnderAnAesKeyThatTheRsaKeyUnlocks() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // The modulus is passed as a hex string after the exponent argument.
        String modulus = ((RSAPublicKey) pair.getPublic()).getModulus().toString(16);

        List<String> out = player.play("[{\"module\":\"TcPayment\",\"method\":\"encryptCSC\",\"args\":[\"123\",\"010001\",\"" + modulus + "\",\"\"]},"
                + "{\"module\":\"TcPayment\",\"method\":\"encryptCSC\",\"args\":[\"123\",null,\"" + modulus + "\",\"\"]},"
                + "{\"module\":\"TcPayment\",\"method\":\"encryptCSC\",\"args\":[\"123\",\"010001\",null,\"\"]}]");

        String prefix = "TcPayment.encryptCSC resolve ";
        assertTrue(out.get(0), out.get(0).startsWith(prefix));
        // The resolved value is a JSON string literal. Wrapping it as a field value lets org.json
        // unescape it, and the inner text is the payload object with secret and cvv.
        JSONObject payload = new JSONObject(new JSONObject("{\"v\":" + out.get(0).substring(prefix.length()) + "}").getString("v"));
        Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // NoPadding RSA returns the whole block with its leading zeros. BigInteger with signum 1
        // and toByteArray strips them, and since the key text is ASCII no sign byte is added.
        byte[] aesKeyText = new BigInteger(1, rsa.doFinal(Base64.getDecoder().decode(payload.getString("secret")))).toByteArray();
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The recovered key text is Base64. Decoded, it is the raw AES key, which decrypts cvv
        // back to the CSC bytes.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(aesKeyText), "AES"));
        assertArrayEquals("123".getBytes(), aes.doFinal(Base64.getDecoder().decode(payload.getString("cvv"))));

        // A null exponent or a null modulus rejects with a null code and the message "failed".
        assertEquals(Arrays.asList("TcPayment.encryptCSC reject null failed", "TcPayment.encryptCSC reject null failed"), out.subList(1, 3));
    }

    @Test
    public void requiresIdentificationAndCscAnswerFromTheGatewayType() throws Exception {
        // Gateway types go in as plain numbers. A type the module does not know rejects both
        // questions with "Unknown gateway".
        List<String> out = player.play("[{\"module\":\"TcPayment\",\"method\":\"requiresIdentification\",\"args\":[5]},"
                + "{\"module\":\"TcPayment\",\"method\":\"requiresIdentification\",\"args\":[7]},"
                + "{\"module\":\"TcPayment\",\"method\":\"requiresCSC\",\"args\":[7]},"
                + "{\"module\":\"TcPayment\",\"method\":\"requiresCSC\",\"args\":[1]},"
                + "{\"module\":\"TcPayment\",\"method\":\"requiresIdentification\",\"args\":[4]},"
                + "{\"module\":\"TcPayment\",\"method\":\"requiresCSC\",\"args\":[4]}]");

        assertEquals(Arrays.asList(
                "TcPayment.requiresIdentification resolve true",
                "TcPayment.requiresIdentification resolve false",
                "TcPayment.requiresCSC resolve true",
                "TcPayment.requiresCSC resolve false",
                "TcPayment.requiresIdentification reject 0xffffffff Unknown gateway",
                "TcPayment.requiresCSC reject 0xffffffff Unknown gateway"), out);
    }
}
