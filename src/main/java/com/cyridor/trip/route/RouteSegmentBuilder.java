/*
 * Turns a stream of position samples into two compact strings, one holding position deltas and one
 * holding time deltas. A sample is kept only if it is more than MIN_MOVE_DISTANCE metres and more
 * than MIN_TIME_GAP time units from the last kept sample. clear resets the state, and toSegment
 * copies the current strings out.
 */
package com.cyridor.trip.route;

import com.cyridor.common.data.workshift.TraceData;
import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.encoding.PolylineCodec;
import com.cyridor.location.GeoMath;

public class RouteSegmentBuilder {
    private StringBuffer pointsBuffer;
    private StringBuffer timeDeltaBuffer;
    private GeoCoordinate lastPoint;
    int lastSampleTime;

    public static final double MIN_MOVE_DISTANCE = 50.0;
    public static final int MIN_TIME_GAP = 5;

    public RouteSegmentBuilder() {
        clear();
    }

    public void clear() {
        pointsBuffer = new StringBuffer();
        timeDeltaBuffer = new StringBuffer();
        // Starting from (0, 0) and time 0 makes the first kept sample's deltas its absolute
        // coordinates and time.
        lastPoint = new GeoCoordinate(0, 0);
        lastSampleTime = 0;
    }

    public void addSample(GeoCoordinate p, int sampleTime) {
        double dist = GeoMath.haversineDistanceCoords(p, lastPoint);
        int tdelta = sampleTime - lastSampleTime;

        // Both limits must be passed. A rejected sample does not move the reference point, so
        // later samples are measured against the last kept one.
        if ((dist > MIN_MOVE_DISTANCE) && (tdelta > MIN_TIME_GAP)) {
            // Deltas between the positions in units of 10 micro-degrees (truncated), so that they
            // add up to the last kept position. 1_234_567 after 0 encodes as 123_456.
            final int dlonMicro = p.lonMicro / 10 - lastPoint.lonMicro / 10;
            final int dlatMicro = p.latMicro / 10 - lastPoint.latMicro / 10;
            PolylineCodec.encodeSigned(dlonMicro, pointsBuffer);
            PolylineCodec.encodeSigned(dlatMicro, pointsBuffer);
            // This delta is always greater than MIN_TIME_GAP here, so unsigned encoding suffices.
            PolylineCodec.encodeUnsigned(tdelta, timeDeltaBuffer);

            // This is updated only after encoding so the next deltas are relative to this sample.
            lastPoint = p;
            lastSampleTime = sampleTime;
        }
    }

    public TraceData.RouteSegment toSegment() {
        TraceData.RouteSegment segment = new TraceData.RouteSegment();
        // This does not clear the buffers, so a later call returns these strings plus anything
        // added since.
        segment.pts = pointsBuffer.toString();
        segment.tdlt = timeDeltaBuffer.toString();
        return segment;
    }
}
