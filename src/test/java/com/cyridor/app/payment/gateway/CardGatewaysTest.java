/*
 * Drives TcPayment.registerCard over the React bridge for several card gateways and checks that
 * each call produces a single resolve or reject line. Each gateway is chosen by the numeric id in
 * the call's info object. setUp starts local servers and points the gateway clients at them
 * through the Stripe API base and two system properties. It then builds a React instance holding
 * PaymentPackage with a resumed activity, and BridgePlayer replays JSON calls while advancing the
 * main looper. tearDown stops the servers, clears the properties and empties PaymentManager's
 * static gateways map.
 */
package com.cyridor.app.payment.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyridor.payment.PaymentPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.BridgePlayer;
import com.paymentwall.server.PaymentWallServer;
import com.payulatam.server.PayuLatamServer;
import com.stripe.server.StripeServer;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TcPayment.registerCard through each card gateway of eWAY, Stripe, PayU Latam, Conekta and PaymentWall. */
@RunWith(RobolectricTestRunner.class)
public class CardGatewaysTest {

    /**
     * The id field, 12345678, is what the gateway 5 test shortens to three characters to get a
     * rejection.
     */
    private static final String CARD = "{\"number\":\"4111 1111 1111 1111\",\"holder\":\"Ann Lee\",\"expDate\":\"12/99\",\"cvv\":\"123\",\"id\":\"12345678\"}";
    private static final String USER = "{\"id\":42,\"email\":\"ann@example.com\",\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"phone\":\"5550100\",\"country\":\"ES\"}";
    private static final String PREFIX = "TcPayment.registerCard resolve ";
    private static final String REJECTED = "TcPayment.registerCard reject 0xffffffff Could not register card";

    private StripeServer stripe;
    private PaymentWallServer paymentWall;
    private PayuLatamServer payu;
    private BridgePlayer player;

    @Before
    public void setUp() throws Exception {
        stripe = StripeServer.start();
        com.stripe.Stripe.overrideApiBase(stripe.url());
        paymentWall = PaymentWallServer.start("pw_public");
        System.setProperty("paymentwall.url", paymentWall.url());
        payu = PayuLatamServer.start("payu_public", "500538");
        System.setProperty("payulatam.url", payu.url());
        ReactInstanceManager manager = new ReactInstanceManager(RuntimeEnvironment.getApplication(), Arrays.asList(new PaymentPackage()));
        manager.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        // The callback lets BridgePlayer advance the main looper by the given milliseconds of
        // Robolectric time, so posted and delayed work runs.
        player = new BridgePlayer(manager, ms -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)));
    }

    @After
    public void tearDown() throws Exception {
        stripe.stop();
        paymentWall.stop();
        payu.stop();
        System.clearProperty("paymentwall.url");
        System.clearProperty("payulatam.url");
        // gateways is a static map shared across tests. Clearing it keeps gateway objects built in
        // one test from being reused by the next.
        Field gateways = Class.forName("com.cyridor.app.manager.PaymentManager").getDeclaredField("gateways");
        gateways.setAccessible(true);
        ((Map<?, ?>) gateways.get(null)).clear();
    }

    /** Plays the registrations, then waits a while so that a second outcome of one call would show too. */
    private List<String> register(String card, int gateway, String key, String... more) throws Exception {
        // more holds extra calls in threes: card JSON, gateway id as a string, then key. For
        // example, register(CARD, 3, "k", CARD, "3", "k2") plays two calls in one batch.
        StringBuilder calls = new StringBuilder("[" + call(card, gateway, key));
        for (int i = 0; i < more.length; i += 3) {
            calls.append(",").append(call(more[i], Integer.parseInt(more[i + 1]), more[i + 2]));
        }
        List<String> out = player.play(calls.append("]").toString());
        // Waiting a further 300 ms catches any late second resolve or reject, which the size
        // checks in the tests would then expose.
        out.addAll(player.idle(300));
        return out;
    }

    private static String call(String card, int gateway, String key) {
        String info = new JSONObject(Map.of("id", gateway, "key", key)).toString();
        // The positional args are the card, the user, the info object with gateway id and key,
        // then 3 and "CC".
        return "{\"module\":\"TcPayment\",\"method\":\"registerCard\",\"args\":[" + card + "," + USER + "," + info + ",3,\"CC\"]}";
    }

    /** The value a resolve line hands JS, read as the JSON object it holds. */
    private static JSONObject resolved(String line) throws Exception {
        assertTrue(line, line.startsWith(PREFIX));
        // The text after the prefix is a quoted JSON string. Wrapping it as {"v":…} lets
        // JSONObject unescape it, and the unescaped text is then parsed as the object. For
        // example, resolve "{\"a\":1}" gives {"a":1}.
        return new JSONObject(new JSONObject("{\"v\":" + line.substring(PREFIX.length()) + "}").getString("v"));
    }

    @Test
    public void ewaySendsNumberAndCvvEncryptedForTheKeyHolder() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // Gateway 2 is handed only the public modulus, Base64 encoded. BigInteger.toByteArray may
        // add a leading zero byte to keep the value positive.
        byte[] modulus = ((RSAPublicKey) pair.getPublic()).getModulus().toByteArray();

        List<String> out = register(CARD, 2, Base64.getEncoder().encodeToString(modulus));

        assertEquals(out.toString(), 1, out.size());
        JSONObject body = resolved(out.get(0));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The number arrives without its spaces, and both it and the code decrypt with the private
        // key. The expiry is sent unencrypted, exactly as entered.
        assertEquals("4111111111111111", decrypt(rsa, body.getString("cardnumber")));
        assertEquals("123", decrypt(rsa, body.getString("cvv")));
        assertEquals("12/99", body.getString("expirationdate"));
    }

    private static String decrypt(Cipher rsa, String field) throws Exception {
        // Each encrypted field is the marker "eCrypted:" followed by Base64 ciphertext.
        assertTrue(field, field.startsWith("eCrypted:"));
        return new String(rsa.doFinal(Base64.getDecoder().decode(field.substring("eCrypted:".length()))));
    }

    @Test
    public void stripeResolvesTheServerTokenAndRejectsWhatTheSdkOrServerRefuses() throws Exception {
        // Three calls are made: a valid card, a 13-digit number, and a key the server doesn't
        // know. The first resolves to a quoted tok_ token. The other two reject with the generic
        // message, in call order.
        List<String> out = register(CARD, 3, "pk_test_stripe",
                CARD.replace("4111 1111 1111 1111", "4222222222222"), "3", "pk_test_stripe",
                CARD, "3", "pk_live_unknown");

        assertEquals(3, out.size());
        assertTrue(out.get(0), out.get(0).matches(PREFIX + "\"tok_\\w+\""));
        assertEquals(Arrays.asList(REJECTED, REJECTED), out.subList(1, 3));
    }

    @Test
    public void payuNeedsTheIdAndResolvesTheTokenAndAKnownErrorCodeRejectsOnce() throws Exception {
        // The second call shortens the card's id and gets a rejection carrying its own code. The
        // third uses an account id the server doesn't know and gets the generic rejection.
        List<String> out = register(CARD, 5, "{\"public_key\":\"payu_public\",\"account_id\":\"500538\"}",
                CARD.replace("12345678", "123"), "5", "{\"public_key\":\"payu_public\",\"account_id\":\"500538\"}",
                CARD, "5", "{\"public_key\":\"payu_public\",\"account_id\":\"1\"}");

        assertEquals(out.toString(), 3, out.size());
        JSONObject token = resolved(out.get(0));
        assertTrue(token.toString(), token.getString("token").matches("[0-9a-f-]{36}"));
        // The resolved body masks the middle eight digits and writes the expiry year with four
        // digits.
        assertEquals("4111XXXXXXXX1111", token.getString("cardnumber"));
        assertEquals("12/2099", token.getString("expirationdate"));
        assertEquals(Arrays.asList("TcPayment.registerCard reject 0x00a20000 Could not register card", REJECTED), out.subList(1, 3));
    }

    @Test
    public void payuServiceOutOfReachRejectsOnce() throws Exception {
        // Stopping the server before the call shows that an unreachable service yields exactly one
        // rejection and no second outcome.
        payu.stop();

        assertEquals(Arrays.asList(REJECTED), register(CARD, 5, "{\"public_key\":\"payu_public\",\"account_id\":\"500538\"}"));
    }

    @Test
    public void conektaV1AndV2ResolveTheSdkTokenWithBrandAndLastDigits() throws Exception {
        // Gateway ids 7 and 12 both take plain string keys and resolve the same way.
        List<String> out = register(CARD, 7, "key_conekta_v1", CARD, "12", "key_conekta_v2");

        assertEquals(out.toString(), 2, out.size());
        for (String line : out) {
            JSONObject token = resolved(line);
            assertTrue(token.toString(), token.getString("token").matches("tok_\\w+"));
            assertEquals("Visa", token.getString("brand"));
            assertEquals("1111", token.getString("last4"));
        }
    }

    @Test
    public void paymentWallResolvesTheTokenAndAnHttpErrorRejectsOnce() throws Exception {
        // The second call uses a public key the server doesn't know, and the resulting HTTP error
        // rejects once with the generic message.
        List<String> out = register(CARD, 14, "{\"public_key\":\"pw_public\",\"merchant_entity_id\":\"m-7\"}",
                CARD, "14", "{\"public_key\":\"pw_unknown\",\"merchant_entity_id\":\"m-7\"}");

        assertEquals(out.toString(), 2, out.size());
        JSONObject token = resolved(out.get(0));
        assertTrue(token.toString(), token.getString("token").matches("ot_\\w+"));
        // The resolved body also carries the merchant id from the key and the user's email from
        // the user object.
        assertEquals("m-7", token.getString("merchant_entity_id"));
        assertEquals("ann@example.com", token.getString("email"));
        assertEquals(REJECTED, out.get(1));
    }
}
