/*
 * Checks GeocoderManager against a local MapsServer: queued requests answer in order, each
 * callback runs on the main looper with the caller's tag, and the installed AddressFilter rewrites
 * every non-null address. When a backend fails, the manager moves its static backendIndex on to
 * the next class in the configured list. Backends find the server through static setters or system
 * properties. That state is shared by the whole class, so setUp and tearDown put it back for every
 * test.
 */
package com.cyridor.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.os.Looper;

import com.cyridor.devicetracker.datatypes.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import maps.stub.MapsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeocoderManagerTest {

    private MapsServer server;
    /**
     * Filled on the main looper by the callback and read by awaitResults. Each entry is one
     * formatted line, so whole results compare as plain strings.
     */
    private final List<Object> results = new ArrayList<>();

    /** Records each result with the tag it came with; fails the test off the main looper. */
    private final GeocoderManager.GeocodeCallback callback = new GeocoderManager.GeocodeCallback() {
        @Override
        public void onReverseGeocodeResult(Address address, GeoPoint location, Object data) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            // A null address means the backend found nothing. The test filter sets the feature
            // name to "(filtered)", so a matching line proves the filter ran on the way to the
            // callback.
            results.add(address == null ? data + ": none" : data + ": " + address.getAddressLine(0) + " " + address.getFeatureName());
        }

        @Override
        public void onGeocodeResult(List<Address> addresses, String query, Object data) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            // The manager echoes the query back. One bracket follows per address, in the order the
            // backend returned them.
            StringBuilder lines = new StringBuilder(query + ":");
            for (Address a : addresses) {
                lines.append(" [").append(a.getAddressLine(0)).append(' ').append(a.getLatitude()).append(']');
            }
            results.add(lines.toString());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = MapsServer.start();
        // backendIndex is static and only moves forward on failure, so each test starts again from
        // the first backend class.
        GeocoderManager.backendIndex = 0;
        // The marking filter leaves null alone and tags every real address, so filtered and
        // unfiltered results can be told apart.
        GeocoderManager.setAddressFilter(new AddressFilter() {
            @Override
            public Address filter(Address address) {
                if (address != null) {
                    address.setFeatureName("(filtered)");
                }
                return address;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        // Restores a plain AddressFilter so the marking filter does not carry over into later
        // tests.
        GeocoderManager.setAddressFilter(new AddressFilter());
        System.clearProperty("mapquest.geocoder.url");
    }

    private void awaitResults(int count) throws InterruptedException {
        // Polls at most 500 times at 20 ms, about 10 s. Each turn idles the main looper so
        // callbacks posted from the worker can run. The final count check fails on too few results
        // and on too many.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, results.size());
    }

    @Test
    public void queuedRequestsAnswerInOrderThroughTheConfigurableGoogleBackend() throws Exception {
        ConfigurableGoogleGeocoder.setDefaultBaseUrl(server.url());
        GeocoderManager.setBackendClasses(new Class<?>[] {ConfigurableGoogleGeocoder.class});
        GeocoderManager manager = new GeocoderManager(RuntimeEnvironment.getApplication());

        // GeoPoint takes longitude first, so this point is central Berlin and the next one is open
        // sea.
        assertTrue(manager.reverseGeocode(new GeoPoint(13.4135, 52.5220), callback, "near"));
        assertTrue(manager.reverseGeocode(new GeoPoint(-30, 40), callback, "ocean"));
        assertTrue(manager.geocodeAddress("oxford street", callback, null));
        // The corners are south-west then north-east around Sydney. Unlike the unbounded query,
        // the bounds bring the Sydney match to the front.
        assertTrue(manager.geocodeAddressInBounds("Oxford Street", new GeoPoint(150.9, -34.1), new GeoPoint(151.4, -33.6), callback, null));
        awaitResults(4);

        assertEquals("near: Alexanderplatz, Berlin, Germany (filtered)", results.get(0));
        assertEquals("ocean: none", results.get(1));
        assertEquals("oxford street: [Oxford Street, London, United Kingdom 51.5152] [Oxford Street, Sydney, Australia -33.8796]", results.get(2));
        assertEquals("Oxford Street: [Oxford Street, Sydney, Australia -33.8796] [Oxford Street, London, United Kingdom 51.5152]", results.get(3));
        // getFromPlaceId reaches the same local server through the default base URL set above.
        assertEquals("Trafalgar Square, London, United Kingdom", new ConfigurableGoogleGeocoder().getFromPlaceId("p5", 1).get(0).getAddressLine(0));
        // The language parameter carries the locale's language, not its country.
        for (String request : server.requests()) {
            assertTrue(request, request.contains("language=en"));
        }
    }

    @Test
    public void failedBackendHandsOverToTheNext() throws Exception {
        // Starting and at once stopping a server leaves a URL where nothing listens, so the first
        // backend fails to connect.
        MapsServer gone = MapsServer.start();
        gone.stop();
        ConfigurableGoogleGeocoder.setDefaultBaseUrl(gone.url());
        System.setProperty("mapquest.geocoder.url", server.url() + "/nominatim/v1/");
        // The order of classes is the order of handover: each failure advances backendIndex by
        // one.
        GeocoderManager.setBackendClasses(new Class<?>[] {ConfigurableGoogleGeocoder.class, MapQuestGeocoder.class, AndroidGeocoder.class});
        GeocoderManager manager = new GeocoderManager(RuntimeEnvironment.getApplication());

        manager.reverseGeocode(new GeoPoint(-0.1283, 51.5081), callback, "google down");
        awaitResults(1);
        // MapQuest answered; its display line loses the state and the country.
        assertEquals("google down: Trafalgar Square, Westminster, London (filtered)", results.get(0));
        // Far from any place MapQuest answers with an error object: no entries, not a null one.
        assertTrue(new MapQuestGeocoder().getFromLocation(40, -30, 1).isEmpty());

        // With MapQuest down too, Robolectric's platform geocoder answers, with no address.
        server.stop();
        // The manager keeps the index it reached, so this request starts at the MapQuest backend.
        // With that server stopped, it falls through to the third class.
        manager.reverseGeocode(new GeoPoint(-0.1283, 51.5081), callback, "mapquest down");
        awaitResults(2);
        assertEquals("mapquest down: none", results.get(1));
        // Index 2 is the third class in the list, so the manager stays on the platform geocoder
        // after both failures.
        assertEquals(2, GeocoderManager.backendIndex);
    }
}
