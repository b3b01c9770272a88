/*
 * Checks ZoneIndex. Zones are built from JSON with id, name, parent_id and a flat boundary of lon,
 * lat micro-degree pairs, plus optional center, qs and sr, and are added one by one.
 * findSmallestContaining gives the smallest zone whose polygon holds a point. findZone gives that
 * zone's parent when parent_id is non-zero, and otherwise the zone itself. collectIds gathers
 * every zone that holds the point.
 */
package com.cyridor.zone.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.zone.Zone;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class ZoneIndexTest {

    /** A zone whose boundary is given as lon,lat pairs in degrees. */
    private static Zone zone(int id, int parent, double... lonLat) throws JSONException {
        JSONArray boundary = new JSONArray();
        for (double d : lonLat) {
            boundary.put(GeoCoordinate.toMicro(d));
        }
        return new Zone(new JSONObject().put("id", id).put("name", "zone " + id).put("parent_id", parent).put("boundary", boundary));
    }

    private static GeoCoordinate at(double lon, double lat) {
        return new GeoCoordinate(lon, lat);
    }

    @Test
    public void smallestContainingZoneOrItsParent() throws JSONException {
        ZoneIndex index = new ZoneIndex();
        Zone city = zone(1, 0, 0, 0, 10, 0, 10, 10, 0, 10);
        // An L-shaped district inside the city: its notch around (5,5) is not part of it.
        Zone district = zone(2, 1, 2, 2, 6, 2, 6, 4, 4, 4, 4, 6, 2, 6);
        Zone airport = new Zone(new JSONObject("{\"id\":3,\"name\":\"Airport\",\"center\":[25000000,22000000],"
                + "\"boundary\":[20000000,20000000,30000000,20000000,25000000,30000000],\"qs\":[7,8],\"sr\":500}"));
        index.add(city);
        index.add(district);
        index.add(airport);
        // Twelve more small zones make the quadtree split its root.
        for (int i = 0; i < 12; i++) {
            index.add(zone(100 + i, 0, 100 + i, 0, 100.5 + i, 0, 100.5 + i, 0.5, 100 + i, 0.5));
        }

        // The 4 by 4 square from 2 to 6, less its 2 by 2 notch, gives 16 minus 4, which is 12
        // square degrees.
        assertEquals(12, district.boundary.getArea(), 1e-9);
        assertEquals(2, index.findSmallestContaining(at(3, 5)).mId);
        // (3,5) lies in district 2, whose parent is city 1. (5,5) lies in the notch, so only the
        // city holds it.
        assertEquals(1, index.findZone(at(3, 5)).mId);
        assertEquals(1, index.findSmallestContaining(at(5, 5)).mId);
        assertEquals(3, index.findZone(at(25, 21)).mId);
        // At lat 29 the airport triangle spans only lon 24.5 to 25.5, so (21,29) falls outside
        // every zone.
        assertNull(index.findSmallestContaining(at(21, 29)));
        assertNull(index.findSmallestContaining(at(50, 50)));
        assertEquals(107, index.findZone(at(107.25, 0.25)).mId);

        ArrayList<Integer> ids = new ArrayList<>();
        index.collectIds(new GeoPoint(3, 5), ids);
        // Sorted so that the assert does not depend on the order in which collectIds adds the ids.
        Collections.sort(ids);
        assertEquals("[1, 2]", ids.toString());

        assertEquals(25_000_000, airport.getCenter().lonMicro);
        // The city's JSON has no center, so this value comes from its boundary; for the 0 to 10
        // square, the centroid and the box middle agree at 5.
        assertEquals(5_000_000, city.getCenter().latMicro);
        assertEquals(500, airport.getSearchRange());
        assertEquals(8, airport.getSectors()[1]);
        assertThrows(JSONException.class, () -> new Zone(new JSONObject("{\"id\":4,\"boundary\":[]}")));
    }
}
