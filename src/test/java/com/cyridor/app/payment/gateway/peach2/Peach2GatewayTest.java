/*
 * Plays TcPayment.registerCard calls for gateway 9 over the React bridge, with Robolectric binding
 * real services, and checks that each call ends in exactly one resolve or reject. The key is a
 * JSON string carrying the app id, profile token, merchant entity id, checkout id and a live flag,
 * and registerCard builds it for each case. tearDown clears the property and PaymentManager's
 * static gateways map, so a gateway set up in one test isn't reused in the next.
 */
package com.cyridor.app.payment.gateway.peach2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyridor.payment.PaymentPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.BridgePlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Peach (gateway 9) registering a card through TcPayment, bound to the card SDK's ConnectService. */
@RunWith(RobolectricTestRunner.class)
public class Peach2GatewayTest {

    /**
     * The card's id is empty here, unlike in the other gateway tests.
     */
    private static final String CARD = "{\"number\":\"4111 1111 1111 1111\",\"holder\":\"Ann Lee\",\"expDate\":\"12/99\",\"cvv\":\"123\",\"id\":\"\"}";
    private static final String USER = "{\"id\":42,\"email\":\"ann@example.com\",\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"phone\":\"5550100\",\"country\":\"ZA\"}";
    private static final String CHECKOUT = "8ac7a4c97d2c5b11017d2d0f4d3e1a2b.uat01-vm-tx02";

    private BridgePlayer player;

    @Before
    public void setUp() {
        // Robolectric then binds services as Android does: the ones the manifest declares, created for real.
        System.setProperty("robolectric.bindRealServices", "true");
        ReactInstanceManager manager = new ReactInstanceManager(RuntimeEnvironment.getApplication(), Arrays.asList(new PaymentPackage()));
        manager.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        // BridgePlayer advances the main looper by the requested milliseconds of Robolectric time,
        // so delayed work posted by the gateway runs.
        player = new BridgePlayer(manager, ms -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("robolectric.bindRealServices");
        Field gateways = Class.forName("com.cyridor.app.manager.PaymentManager").getDeclaredField("gateways");
        gateways.setAccessible(true);
        ((Map<?, ?>) gateways.get(null)).clear();
    }

    private static String registerCard(boolean live, String checkoutId) {
        String key = "{\"app_id\":\"app-1\",\"app_profile_token\":\"profile-1\",\"merchant_entity_id\":7,\"checkout_id\":\""
                + checkoutId + "\",\"live\":" + live + "}";
        // The key is embedded as a quoted string, not a nested object, so JSONObject.quote escapes
        // its inner quotes. The trailing args are 0 and "dni".
        return "{\"module\":\"TcPayment\",\"method\":\"registerCard\",\"args\":[" + CARD + "," + USER + ",{\"id\":9,\"key\":"
                + JSONObject.quote(key) + "},0,\"dni\"]}";
    }

    @Test
    public void registerCardResolvesTheTokenBodyOfTheCheckout() throws Exception {
        List<String> out = player.play("[" + registerCard(false, CHECKOUT) + "]");
        // Idling a further 200 ms lets any late second outcome show up in the list.
        out.addAll(player.idle(200));

        assertEquals(out.toString(), 1, out.size());
        String prefix = "TcPayment.registerCard resolve ";
        assertTrue(out.get(0), out.get(0).startsWith(prefix));
        // Wrapping the payload in brackets lets JSONArray unescape the quoted string, which is
        // then parsed as the token object.
        JSONObject token = new JSONObject(new JSONArray("[" + out.get(0).substring(prefix.length()) + "]").getString(0));
        // The id is empty, so the joined text starts with a space. The other four fields echo the
        // values from the key.
        assertEquals(" app-1 profile-1 7 " + CHECKOUT, token.getString("id") + " " + token.getString("app_id") + " "
                + token.getString("app_profile_token") + " " + token.getInt("merchant_entity_id") + " " + token.getString("checkout_id"));
    }

    @Test
    public void aFailedProviderInitAndAFailingTransactionEachRejectOnce() throws Exception {
        // The first call sets live to true and fails at gateway init. The second uses an empty
        // checkout id and fails at registration. Their rejections arrive in call order, and only
        // the second carries a code.
        List<String> out = player.play("[" + registerCard(true, CHECKOUT) + "," + registerCard(false, "") + "]");
        out.addAll(player.idle(200));

        assertEquals(Arrays.asList(
                "TcPayment.registerCard reject Could not initialize gateway Could not register card",
                "TcPayment.registerCard reject 0xffffffff Could not register card"), out);
    }
}
