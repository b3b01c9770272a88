/*
 * Checks RouteSegmentBuilder: addSample takes a GeoCoordinate in lon, lat micro-degrees and a
 * time, and toSegment returns pts and tdlt as ASCII strings of PolylineCodec values, read back
 * here one value at a time. Points come out as lon, lat pairs in units of 10 micro-degrees. The
 * first pair is absolute and each later one is a delta from the previous kept point. Times follow
 * the same scheme as unsigned deltas.
 */
package com.cyridor.trip.route;

import static org.junit.Assert.assertEquals;

import com.cyridor.common.data.workshift.TraceData;
import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.encoding.PolylineCodec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class RouteSegmentBuilderTest {

    private static DataInputStream stream(String s) {
        return new DataInputStream(new ByteArrayInputStream(s.getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void keepsSamplesFarAndLateEnoughAsEncodedDeltas() throws IOException {
        RouteSegmentBuilder builder = new RouteSegmentBuilder();
        builder.addSample(new GeoCoordinate(13400000, 52500000), 100);
        // About 11 m further: too close, dropped.
        builder.addSample(new GeoCoordinate(13400000, 52500100), 200);
        // About 111 m but only 3 s after the kept sample: too soon, dropped.
        builder.addSample(new GeoCoordinate(13400000, 52501000), 103);
        // About 111 m and 20 s later: kept, measured from the first kept sample.
        builder.addSample(new GeoCoordinate(13400005, 52501000), 120);

        TraceData.RouteSegment segment = builder.toSegment();
        DataInputStream pts = stream(segment.pts);
        assertEquals(1340000, PolylineCodec.decodeSigned(pts));
        assertEquals(5250000, PolylineCodec.decodeSigned(pts));
        // The lon step of 5 micro-degrees is less than one 10-micro-degree unit, so it encodes as
        // 0, while the lat step of 1000 gives 100.
        assertEquals(0, PolylineCodec.decodeSigned(pts));
        assertEquals(100, PolylineCodec.decodeSigned(pts));
        assertEquals(0, pts.available());
        DataInputStream times = stream(segment.tdlt);
        assertEquals(100, PolylineCodec.decodeUnsigned(times));
        // 20 is 120 minus 100, the kept sample's time; the dropped samples at 200 and 103 play no
        // part.
        assertEquals(20, PolylineCodec.decodeUnsigned(times));
        assertEquals(0, times.available());

        builder.clear();
        assertEquals("", builder.toSegment().pts);
    }

    @Test
    public void decodedTraceEndsAtTheLastSample() throws IOException {
        RouteSegmentBuilder builder = new RouteSegmentBuilder();
        int lon = 13400000;
        for (int i = 1; i <= 300; i++) {
            builder.addSample(new GeoCoordinate(lon + 709 * i, 0), 10 * i);
        }
        DataInputStream pts = stream(builder.toSegment().pts);
        int endLon = 0;
        while (pts.available() > 0) {
            // Only the first pair is absolute, so the running sum times 10 is the last point's
            // lon; lat is always 0 here and is read past.
            endLon += PolylineCodec.decodeSigned(pts) * 10;
            PolylineCodec.decodeSigned(pts);
        }
        // Rounding each 709 step to 70 units on its own would leave the end 2700 micro-degrees
        // short after 300 steps, far outside the tolerance of 10.
        assertEquals(lon + 709 * 300, endLon, 10);
    }
}
