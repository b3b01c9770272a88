/*
 * Drives the LiveView React component through BridgePlayer, which plays JSON command arrays and
 * returns the lines they log. It runs against a LiveServer started for each test and inspects the
 * markers on the resulting GoogleMap under Robolectric. Simulated time moves only when the player
 * idles, so timers and server replies run only then. show creates a view and returns its map,
 * waitFor polls a condition between idles, and tearDown drops every created view before stopping
 * the server.
 */
package com.cyridor.reactnativepassenger.liveview.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.cyridor.devicetracker.datatypes.PackedPoint;
import com.cyridor.liveserver.LiveServer;
import com.cyridor.reactnativepassenger.liveview.core.LocalLiveViewSource;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.BridgePlayer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    private LiveServer server;
    private Activity activity;
    private BridgePlayer player;

    @Before
    public void setUp() throws Exception {
        server = LiveServer.start();
        ReactInstanceManager manager = new ReactInstanceManager(RuntimeEnvironment.getApplication(), Arrays.asList(new LiveViewPackage()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.onHostResume(activity);
        // The idle callback makes player.idle(ms) advance the Robolectric main looper by that many
        // simulated milliseconds.
        player = new BridgePlayer(manager, ms -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)));
    }

    @After
    public void tearDown() throws Exception {
        // View ids count up from 1, so the loop drops views until it reaches the first id that has
        // no view.
        for (int id = 1; activity.findViewById(id) != null; id++) {
            player.play("[{\"drop\":" + id + "}]");
        }
        server.stop();
    }

    /** Makes the view with the given props (host added) and returns its map. */
    private GoogleMap show(String props) throws Exception {
        // The host prop always points the view at this test's server; the first reply line, such
        // as "LiveView created 1", carries the new view's id.
        List<String> lines = player.play("[{\"view\":\"LiveView\",\"props\":{\"host\":\"" + server.url() + "\"," + props + "}}]");
        int id = Integer.parseInt(lines.get(0).replace("LiveView created ", ""));
        // A one-slot array lets the lambda hand back the map; getMapAsync delivers it only once
        // the main looper idles, hence the idle before returning.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(id)).getMapAsync(ready -> map[0] = ready);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds of 50 ms, about ten seconds of player time, before the test fails.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            player.idle(50);
        }
        fail("timed out");
    }

    /**
     * Counts only markers that are visible and already have an icon.
     */
    private static long shown(GoogleMap map) {
        return map.getMarkers().stream().filter(m -> m.isVisible() && m.getIcon() != null).count();
    }

    /** The marker at the given latitude, or with NaN, at the longitude. */
    private static Marker near(GoogleMap map, double latitude, double longitude) {
        for (Marker marker : map.getMarkers()) {
            LatLng at = marker.getPosition();
            // Passing NaN as the latitude switches to a longitude match with a 1e-5 tolerance;
            // latitude matches use 1e-4, so 60.17 and 60.169 stay apart.
            if (Double.isNaN(latitude) ? Math.abs(at.longitude - longitude) < 1e-5 : Math.abs(at.latitude - latitude) < 1e-4) {
                return marker;
            }
        }
        throw new AssertionError("no marker near " + latitude + ", " + longitude);
    }

    @Test
    public void polledMapShowsMovesAndLosesVehicles() throws Exception {
        GoogleMap map = show("\"appId\":\"demo\"");
        waitFor(() -> shown(map) == 3);
        Marker parked = near(map, 60.17, 0);
        assertEquals(24.94, parked.getPosition().longitude, 1e-6);
        assertEquals(45, parked.getRotation(), 0);
        Marker van = near(map, 60.169, 0);
        double longitude = van.getPosition().longitude;
        // After 1.5 s the van has moved east and points east, at a rotation of 90 within 1.5
        // degrees.
        player.idle(1500);
        assertTrue(van.getPosition().longitude > longitude);
        assertEquals(90, van.getRotation(), 1.5);
        // The smaller region leaves two markers, and they are the same Marker objects held from
        // before.
        map.showRegion(new LatLngBounds(new LatLng(60.16, 24.93), new LatLng(60.18, 24.955)));
        waitFor(() -> map.getMarkers().size() == 2);
        assertTrue(map.getMarkers().contains(parked) && map.getMarkers().contains(van));
    }

    @Test
    public void pushedVehiclesSnapToEachPushAndTakeInfosFromServer() throws Exception {
        // ll gives longitude then latitude in millionths of a degree, as the 24.96 check below
        // confirms.
        String parked = "{\"c\":7,\"v\":1,\"ll\":[24940000,60170000],\"b\":45}";
        GoogleMap map = show("\"vehicles\":[" + parked + ",{\"c\":9,\"v\":5,\"ll\":[24960000,60175000],\"b\":0}]");
        waitFor(() -> shown(map) == 2);
        Marker night = near(map, Double.NaN, 24.96);
        assertEquals(24.96, night.getPosition().longitude, 1e-6);
        assertEquals(Arrays.asList("LiveView updated 1"), player.play("[{\"update\":1,\"props\":{\"vehicles\":[" + parked
                + ",{\"c\":9,\"v\":5,\"ll\":[24960000,60176000],\"b\":0}]}}]"));
        // Waiting until the latitude passes 60.1755 and then asserting 60.176 to within 1e-6 shows
        // that the marker ends exactly on the pushed point.
        waitFor(() -> night.getPosition().latitude > 60.1755);
        assertEquals(60.176, night.getPosition().latitude, 1e-6);
        // A push without vehicle 9 removes its marker and leaves only the one at 60.17.
        assertEquals(Arrays.asList("LiveView updated 1"), player.play("[{\"update\":1,\"props\":{\"vehicles\":[" + parked + "]}}]"));
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals(60.17, map.getMarkers().get(0).getPosition().latitude, 1e-6);
    }

    @Test
    public void aPushLeavesTheLocationsBeingReadWhole() {
        // Setting the locations to null during the loop must not cut the loop short: both points
        // are still read, and afterwards the getter returns an empty list.
        LocalLiveViewSource source = new LocalLiveViewSource(activity, server::url);
        source.setVehicleLocations(Arrays.asList(new PackedPoint(), new PackedPoint()));
        List<PackedPoint> read = new ArrayList<>();
        for (PackedPoint point : source.getVehicleLocations()) {
            source.setVehicleLocations(null);
            read.add(point);
        }
        assertEquals(2, read.size());
        assertTrue(source.getVehicleLocations().isEmpty());
    }

    @Test
    public void tappedMarkerSendsVehicleIdsAndName() throws Exception {
        GoogleMap map = show("\"appId\":\"demo\"");
        waitFor(() -> shown(map) == 3);
        // 60.17 picks the vehicle at that latitude; NaN picks the one at longitude 24.96.
        for (double latitude : new double[] {60.17, Double.NaN}) {
            Marker marker = near(map, latitude, 24.96);
            // The tap is posted to the main looper and runs inside player.idle(20), which must log
            // exactly one line: a vehiclePress event for view 1.
            new Handler(Looper.getMainLooper()).post(() -> map.tap(marker));
            List<String> lines = player.idle(20);
            assertEquals(1, lines.size());
            JSONArray event = new JSONArray(lines.get(0).replace("event RCTEventEmitter.receiveEvent ", ""));
            assertEquals(1, event.getInt(0));
            assertEquals("vehiclePress", event.getString(1));
            JSONObject vehicle = event.getJSONObject(2);
            boolean harbour = latitude == 60.17;
            assertEquals(harbour ? 7 : 9, vehicle.getInt("companyId"));
            assertEquals(harbour ? 1 : 5, vehicle.getInt("vehicleId"));
            assertEquals(harbour ? "Harbour Taxi Premium" : "Night Cabs", vehicle.getString("name"));
        }
    }

    @Test
    public void polledTrackerInterpolatesAndStopsWithTheView() throws Exception {
        GoogleMap polled = show("\"appId\":\"demo\"");
        waitFor(() -> shown(polled) == 3);
        Marker van = near(polled, 60.169, 0);
        Set<Double> polledSeen = new HashSet<>();
        // Forty 50 ms idles make two seconds; each distinct longitude recorded is a separate drawn
        // position.
        for (int i = 0; i < 40; i++) {
            player.idle(50);
            polledSeen.add(van.getPosition().longitude);
        }
        // Two seconds of polling bring about two samples; the polled van passes many points between them.
        assertTrue(polledSeen.size() > 6);
        // After the view is dropped, 1.5 s more must leave the van where it was.
        assertEquals(Arrays.asList("LiveView dropped 1"), player.play("[{\"drop\":1}]"));
        LatLng stopped = van.getPosition();
        player.idle(1500);
        assertEquals(stopped, van.getPosition());
    }

    @Test
    public void iconIsMadeOncePerDisplayFromItsThreeImages() throws Exception {
        GoogleMap map = show("\"appId\":\"demo\"");
        waitFor(() -> shown(map) == 3);
        Bitmap sedan = near(map, 60.17, 0).getIcon().getBitmap();
        Bitmap van = near(map, 60.169, 0).getIcon().getBitmap();
        assertSame(sedan, near(map, Double.NaN, 24.96).getIcon().getBitmap());
        // The expected icon size is 160 by 80 times 0.65 times the display density divided by 4,
        // with the van 1.2 times as wide. The sedan markers share a single bitmap.
        float scale = 0.65f * activity.getResources().getDisplayMetrics().density / 4;
        assertEquals((int) (160 * scale), sedan.getWidth());
        assertEquals((int) (80 * scale), sedan.getHeight());
        assertEquals((int) (160 * scale * 1.2f), van.getWidth());
    }
}
