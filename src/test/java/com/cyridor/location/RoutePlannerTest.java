/*
 * Runs RoutePlanner end to end against a local MapsServer. Setting the endpoints makes the planner
 * reverse-geocode both points through a GeocoderManager, then ask a RouteProvider for the route.
 * It raises events as each step lands and reaches READY at the end. The same check runs through
 * DirectionsRouteProvider and MapQuestRouteProvider. A third test shows that a provider which
 * cannot connect leaves an empty route and the planner idle.
 */
package com.cyridor.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.Journey;
import com.cyridor.location.routing.DirectionsRouteProvider;
import com.cyridor.location.routing.MapQuestRouteProvider;
import com.cyridor.location.routing.RouteProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import maps.stub.MapsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoutePlannerTest {

    /**
     * GeoPoint takes longitude then latitude.
     */
    private static final GeoPoint FROM = new GeoPoint(13.4132, 52.5219), TO = new GeoPoint(13.3320, 52.5030);

    private MapsServer server;

    @Before
    public void setUp() throws Exception {
        server = MapsServer.start();
        // Only the configurable Google geocoder is listed, pointed at the local server, so both
        // endpoint lookups go there.
        ConfigurableGoogleGeocoder.setDefaultBaseUrl(server.url());
        GeocoderManager.setBackendClasses(new Class<?>[] {ConfigurableGoogleGeocoder.class});
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("mapquest.directions.url");
    }

    /** Runs the main looper in step with the clock, which the planner's delays read, until done. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of 50 ms, about 10 s. idleFor advances the looper clock by the
        // same 50 ms, so delayed posts come due as real time passes.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Sets the endpoints, lets the planner settle and checks the events, addresses and route. */
    private void planAndCheck(RouteProvider provider) throws InterruptedException {
        RoutePlanner planner = new RoutePlanner(provider, new GeocoderManager(RuntimeEnvironment.getApplication()));
        List<Integer> events = new ArrayList<>();
        planner.addListener(events::add);
        planner.setEndpoints(FROM, TO);
        // Waits for the to-address as well as READY, so the address checks below see both lookups
        // done.
        settle(() -> planner.getState() == RoutePlanner.STATE_READY && planner.getToAddress() != null);
        assertEquals(RoutePlanner.STATE_READY, planner.getState());
        // containsAll ignores order and repeats. It only checks that each event happened at least
        // once.
        assertTrue(events.containsAll(Arrays.asList(RoutePlanner.EVENT_FROM_RESOLVING, RoutePlanner.EVENT_TO_RESOLVING,
                RoutePlanner.EVENT_FROM_RESOLVED, RoutePlanner.EVENT_TO_RESOLVED, RoutePlanner.EVENT_ROUTE_CHANGED)));

        Journey route = planner.getRoute();
        assertEquals("Alexanderplatz, Berlin, Germany", route.fromText);
        assertEquals("Kurfürstendamm, Berlin, Germany", route.toText);
        // The stand-in drives north or south first, then east or west, at 30 km/h.
        GeoPoint corner = new GeoPoint(FROM.longitude, TO.latitude);
        // The expected distance is the two legs through the corner that shares FROM's longitude
        // and TO's latitude, within 5.
        assertEquals(GeoMath.haversineDistance(FROM, corner) + GeoMath.haversineDistance(corner, TO), route.distance, 5);
        // 30 / 3.6 turns km/h into m/s, about 8.33, so the expected duration is the distance
        // divided by that, within 1.
        assertEquals(route.distance / (30 / 3.6), route.estimatedDuration, 1);
        List<Integer> shape = route.routePoints;
        // routePoints is a flat list of latitude and longitude pairs in micro-degrees. For
        // example, 52.5219 becomes 52521900. The first pair is FROM and the last pair is TO.
        assertEquals(52521900, shape.get(0), 10);
        assertEquals(13413200, shape.get(1), 10);
        assertEquals(52503000, shape.get(shape.size() - 2), 10);
        assertEquals(13332000, shape.get(shape.size() - 1), 10);
    }

    @Test
    public void googleDirectionsRouteAfterTheEndpointsSettle() throws Exception {
        planAndCheck(new DirectionsRouteProvider(server.url(), null));
    }

    @Test
    public void mapQuestRouteAfterTheEndpointsSettle() throws Exception {
        // The property names the local directions endpoint before the provider is built; tearDown
        // clears it again.
        System.setProperty("mapquest.directions.url", server.url() + "/directions/v1/");
        planAndCheck(new MapQuestRouteProvider(null));
    }

    @Test
    public void unreachableRouteServiceLeavesThePlannerIdleWithNoRoute() throws Exception {
        MapsServer gone = MapsServer.start();
        gone.stop();
        // The URL of a server that was started and stopped has no listener, so the route request
        // fails while geocoding still works.
        RoutePlanner planner = new RoutePlanner(new DirectionsRouteProvider(gone.url(), null), new GeocoderManager(RuntimeEnvironment.getApplication()));
        List<Integer> states = new ArrayList<>();
        // Records the planner state at each route-changed event: UPDATING when the request starts,
        // IDLE once it fails.
        planner.addListener(event -> {
            if (event == RoutePlanner.EVENT_ROUTE_CHANGED) {
                states.add(planner.getState());
            }
        });
        planner.setEndpoints(FROM, TO);
        settle(() -> states.size() == 2);
        assertEquals(Arrays.asList(RoutePlanner.STATE_UPDATING, RoutePlanner.STATE_IDLE), states);
        // The failed request leaves an empty route, with zero distance and no points.
        assertEquals(0, planner.getRoute().distance, 0);
        assertTrue(planner.getRoute().routePoints.isEmpty());
    }
}
