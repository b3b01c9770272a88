/*
 * The steps must run in the order written. Every server is started and its address set before
 * MainActivity is built. The recorded calls are replayed only once the React instance exists. An
 * extra idle comes before the markers are printed, and the servers stop last.
 */
package com.cyridor.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belvivio.server.BelvivioServer;
import com.cyridor.liveserver.LiveServer;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.BridgePlayer;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.paymentwall.server.PaymentWallServer;
import com.payulatam.server.PayuLatamServer;
import com.stripe.server.StripeServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The command that starts the app on its host, Robolectric (README, "Starting the app"); not a test,
 * so `mvn test` leaves it out. It starts the stand-in servers, points the settings at them, launches
 * MainActivity and plays the JS side's calls from the file named by -Dcalls.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // When -Dcalls is absent, the calls file defaults to examples/calls.json; it is read whole
        // as UTF-8 text.
        String calls = new String(Files.readAllBytes(Paths.get(System.getProperty("calls", "examples/calls.json"))), StandardCharsets.UTF_8);

        BelvivioServer belvivio = BelvivioServer.start("pk_test_demo");
        System.setProperty("belvivio.url.test", belvivio.url());
        StripeServer stripe = StripeServer.start();
        com.stripe.Stripe.overrideApiBase(stripe.url());
        PaymentWallServer paymentWall = PaymentWallServer.start("pw_public_demo");
        System.setProperty("paymentwall.url", paymentWall.url());
        PayuLatamServer payu = PayuLatamServer.start("payu_public_demo", "500538");
        System.setProperty("payulatam.url", payu.url());
        LiveServer live = LiveServer.start();
        // Services bound as on a device: those the manifest declares, created for real.
        System.setProperty("robolectric.bindRealServices", "true");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The React instance manager is reached through MainApplication. Its native modules and
        // view managers are printed one per line, as "native module <name>" and "view <name>".
        ReactInstanceManager manager = ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        for (NativeModule module : manager.getNativeModules()) {
            System.out.println("native module " + module.getName());
        }
        for (ViewManager viewManager : manager.getViewManagers()) {
            System.out.println("view " + viewManager.getName());
        }

        // The lambda given to BridgePlayer advances the main looper by ms milliseconds each time
        // the player calls it.
        BridgePlayer player = new BridgePlayer(manager, ms -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)));
        // The placeholder {{liveServer}} in the recorded calls becomes the live server's URL, so
        // the calls file needs no fixed address.
        player.play(calls.replace("{{liveServer}}", live.url()));
        // What the live views show once their vehicles have come in.
        player.idle(3000);
        printMaps(activity.getWindow().getDecorView());

        // Servers stop in the reverse of their start order.
        live.stop();
        payu.stop();
        paymentWall.stop();
        stripe.stop();
        belvivio.stop();
    }

    private static void printMaps(View view) {
        if (view instanceof MapView) {
            ((MapView) view).getMapAsync(map -> {
                for (Marker marker : map.getMarkers()) {
                    System.out.println("map marker " + marker.getId() + " at " + marker.getPosition().latitude + ","
                            + marker.getPosition().longitude + " heading " + marker.getRotation() + (marker.isVisible() ? "" : " hidden"));
                }
            });
            shadowOf(Looper.getMainLooper()).idle();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printMaps(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
