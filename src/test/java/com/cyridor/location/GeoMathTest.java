package com.cyridor.location;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.geocoding.units.UnitSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoMathTest {

    @After
    public void tearDown() {
        DistanceFormatter.setUnitSystem(UnitSystem.METRIC);
    }

    @Test
    public void distancesBearingsBoxAndEstimates() {
        GeoPoint origin = new GeoPoint(0, 0);
        // One degree of longitude on the equator: WGS84 ellipsoid, then the mean-radius sphere.
        assertEquals(111319.49, GeoMath.geodesicDistance(origin, new GeoPoint(1, 0)), 0.01);
        assertEquals(111194.93, GeoMath.haversineDistance(origin, new GeoPoint(1, 0)), 0.01);
        assertEquals(111194.93, GeoMath.haversineDistanceCoords(new GeoCoordinate(0, 0), new GeoCoordinate(0, 1_000_000)), 0.01);
        GeoPoint berlin = new GeoPoint(13.4132, 52.5219), kudamm = new GeoPoint(13.3320, 52.5030);
        assertEquals(GeoMath.geodesicDistance(berlin, kudamm), GeoUtils.distanceBetween(berlin, kudamm), 0.5);

        assertEquals(90, GeoMath.initialBearing(origin, new GeoPoint(1, 0)), 1e-9);
        assertEquals(-90, GeoMath.initialBearing(origin, new GeoPoint(-1, 0)), 1e-9);
        assertEquals(0, GeoMath.initialBearing(origin, new GeoPoint(0, 1)), 1e-9);
        assertEquals(90, GeoMath.initialBearingCoords(new GeoCoordinate(0, 0), new GeoCoordinate(1_000_000, 0)), 1e-9);
        float[] platform = new float[2];
        Location.distanceBetween(berlin.latitude, berlin.longitude, kudamm.latitude, kudamm.longitude, platform);
        assertEquals(platform[1], GeoMath.initialBearing(berlin, kudamm), 0.2);

        // A 2000 m wide, 1000 m high box around Berlin.
        GeoPoint min = new GeoPoint(), max = new GeoPoint();
        GeoMath.computeBoundingBox(berlin, 2000, 1000, min, max);
        assertEquals(2000, GeoMath.geodesicDistance(new GeoPoint(min.longitude, berlin.latitude), new GeoPoint(max.longitude, berlin.latitude)), 1);
        assertEquals(1000, GeoMath.geodesicDistance(new GeoPoint(berlin.longitude, min.latitude), new GeoPoint(berlin.longitude, max.latitude)), 1);
        assertEquals(berlin.latitude, (min.latitude + max.latitude) / 2, 1e-9);

        assertEquals(1300.7, GeoMath.estimateTravelTime(10_000), 0.1);
        assertEquals(14_380, GeoMath.scaleDistance(10_000), 0.5);
        assertEquals(69_000, GeoMath.scaleDistance(60_000), 0.5);
        assertEquals(GeoMath.estimateTravelTime((float) GeoMath.geodesicDistance(berlin, kudamm)), GeoMath.travelTimeBetween(berlin, kudamm), 0);
    }

    @Test
    public void distancesInMetricAndImperialUnits() {
        assertEquals("0 m", DistanceFormatter.formatDefault(0));
        assertEquals("250 m", DistanceFormatter.formatDefault(250));
        assertEquals("2.3 km", DistanceFormatter.formatDefault(2340));
        assertEquals("150 km", DistanceFormatter.formatDefault(150_000));
        assertEquals("2340 m", DistanceFormatter.formatWithMode(2340, DistanceFormatter.DistanceMode.SHORTEST));
        assertEquals("0.3 km", DistanceFormatter.formatWithMode(250, DistanceFormatter.DistanceMode.LONGEST));
        assertEquals("12.3", DistanceFormatter.formatLongest(12_340));
        assertEquals("km", DistanceFormatter.getShortUnitName());

        DistanceFormatter.setUnitSystemByName("imperial");
        assertEquals("547 y", DistanceFormatter.formatDefault(500));
        assertEquals("3.1 mi", DistanceFormatter.formatDefault(5000));
        assertEquals("150", DistanceFormatter.formatLongest(241_500));
        assertEquals("mi", DistanceFormatter.getShortUnitName());
        DistanceFormatter.setUnitSystemByName(null);
        assertEquals(UnitSystem.METRIC, DistanceFormatter.getUnitSystem());
    }
}
