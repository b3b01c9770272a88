/*
 * Drives AndroidLocationProvider through Robolectric's shadow LocationManager and checks which fix
 * counts as best. A GPS fix holds unless a network fix is at least two minutes newer by fix time,
 * and listeners hear each update until they are removed. A second test checks LocationFix
 * distances and provider codes.
 */
package com.cyridor.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.cyridor.devicetracker.datatypes.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {

    /**
     * Sleeps two seconds on SystemClock before stamping elapsed realtime, so each fix made here
     * carries a later realtime stamp than the one before.
     */
    private static Location fix(String provider, double lat, double lon, long time, float accuracy) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(time);
        l.setAccuracy(accuracy);
        SystemClock.sleep(2000);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void gpsFixWinsUnlessTheNetworkFixIsTwoMinutesNewer() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager manager = shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE));
        // The GeoPoint is the fallback before any fix arrives. It reads back with provider "none"
        // and latitude 52.50.
        AndroidLocationProvider provider = new AndroidLocationProvider(app, new GeoPoint(13.40, 52.50));
        assertEquals("none", provider.getLastLocation().getProvider());
        assertEquals(52.50, provider.getLastLocation().getLatitude(), 0);

        List<String> seen = new ArrayList<>();
        LocationProvider.Listener listener = new LocationProvider.Listener() {
            @Override
            public void onStatusChanged() {
            }

            @Override
            public void onLocationChanged(Location location) {
                seen.add(location.getProvider() + " " + location.getTime());
            }
        };
        provider.addListener(listener);
        manager.simulateLocation(fix("gps", 52.52, 13.41, 1_000_000, 20));
        // 1 119 000 − 1 000 000 = 119 000 ms, one second short of two minutes. GPS therefore stays
        // best and the accuracy level stays 0.
        manager.simulateLocation(fix("network", 52.53, 13.42, 1_119_000, 400));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, provider.getAccuracyLevel());
        // 1 120 000 − 1 000 000 = 120 000 ms, exactly two minutes. The network fix takes over and
        // the level becomes 1.
        manager.simulateLocation(fix("network", 52.54, 13.43, 1_120_000, 400));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, provider.getAccuracyLevel());
        assertEquals(1_000_000, provider.getLocationTime(LocationProvider.PROVIDER_GPS_CODE));
        assertEquals(1_120_000, provider.getLocationTime(LocationProvider.PROVIDER_NETWORK_CODE));

        provider.removeListener(listener);
        // After the listener is removed, this later GPS fix neither reaches the listener nor
        // replaces the last location.
        manager.simulateLocation(fix("gps", 52.55, 13.44, 1_200_000, 5));
        shadowOf(Looper.getMainLooper()).idle();
        // Each update passes on the current best fix, so the network fix that lost still produced
        // a second "gps 1000000" entry.
        assertEquals("[gps 1000000, gps 1000000, network 1120000]", seen.toString());
        assertEquals(52.54, provider.getLastLocation().getLatitude(), 0);
    }

    @Test
    public void fixDistancesAndProviders() {
        LocationFix gps = new LocationFix(fix("gps", 52.52, 13.41, 0, 10));
        // A fix built from a GeoPoint carries no accuracy, which hasAccuracy confirms below.
        LocationFix other = new LocationFix(new GeoPoint(13.41, 52.53), LocationFix.PROVIDER_NETWORK, 0);
        float[] results = new float[3];
        gps.computeDistanceToFix(other, results);
        // 0.01 degree of latitude is about 1113 m, due north.
        assertEquals(1113, results[0], 2);
        // The second slot reads 0 for a point straight north of the first.
        assertEquals(0, results[1], 0.01);
        // distanceToFix and distanceTo(GeoPoint) must give exactly the same value as the array
        // form.
        assertEquals(results[0], gps.distanceToFix(other), 0);
        assertEquals(results[0], gps.distanceTo(new GeoPoint(13.41, 52.53)), 0);
        assertEquals(LocationFix.PROVIDER_GPS, gps.getProvider());
        // A passive fix maps to PROVIDER_UNKNOWN rather than to a provider code of its own.
        assertEquals(LocationFix.PROVIDER_UNKNOWN, new LocationFix(fix("passive", 0, 0, 0, 0)).getProvider());
        assertFalse(other.hasAccuracy());
    }
}
