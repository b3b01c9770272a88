/*
 * Registry of zones keyed by id, paired with a quadtree over their boundaries that covers x from
 * -200 to 200 and y from -90 to 90. add fills both structures. Lookups query the tree for the
 * entries whose polygon holds the point, then resolve their ids back to Zone objects through the
 * map. clear empties both while keeping the root node usable.
 */
package com.cyridor.zone.index;

import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.zone.BoundingBox;
import com.cyridor.zone.Point;
import com.cyridor.zone.Zone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class ZoneIndex {
    QuadNode root;

    HashMap<Integer, Zone> zones = new HashMap<>();

    public ZoneIndex() {
        root = new QuadNode(0,new BoundingBox(new Point(-200,-90), new Point(200, 90)));
    }

    public void add(Zone zone) {

        // A zone whose id is already present is ignored entirely, so its boundary is never
        // re-indexed.
        if (!zones.containsKey(zone.mId)) {
            zones.put(zone.mId, zone);
            root.insert(new IndexEntry(zone.mId, zone.boundary));
        }
    }

    public Zone findSmallestContaining(GeoCoordinate coord) {
        Zone zone = null;

        Vector<IndexEntry> result = new Vector<>();
        // The integer coordinates are divided by GeoCoordinate.SCALE to match the polygon
        // vertices, which loadVertices scaled the same way.
        root.query(new Point(coord.lonMicro/ GeoCoordinate.SCALE,coord.latMicro/GeoCoordinate.SCALE), result);

        if (!result.isEmpty()) {
            zone = zones.get(result.get(0).zoneId);

            for (int i = 1; i < result.size(); i++) {
                Zone z = zones.get(result.get(i).zoneId);
                // Uses strict less-than, so among zones of equal area the first hit is kept.
                if (z != null && z.boundary.getArea() < zone.boundary.getArea()) {
                    zone = z;
                }
            }
        }
        return zone;
    }

    public Zone findZone(GeoCoordinate coord) {

        Zone zone = findSmallestContaining(coord);
        // Climbs only one level: a grandparent is never returned, and a missing parent keeps the
        // child.
        if (zone != null && zone.parentId != 0) {
            Zone parent = zones.get(zone.parentId);
            if (parent != null) {
                zone = parent;
            }
        }
        return zone;
    }


    /**
     * Appends to the caller's list without clearing it and returns its total size, so ids from
     * earlier calls are counted too.
     */
    public int collectIds(GeoPoint center, ArrayList<Integer> ids) {

        Vector<IndexEntry> result = new Vector<>();
        root.query(new Point(center.longitude,center.latitude), result);

        for (int i = 0; i < result.size(); i++) {
            ids.add(result.get(i).zoneId);
        }

        return ids.size();
    }
    public Zone getZone(int id) {
        return zones.get(id);
    }
    /**
     * Returns a new list, so adding or removing items in it does not change the index, though the
     * Zone objects are shared.
     */
    public Collection<Zone> getAllZones() {
        ArrayList<Zone> list = new ArrayList<>();
        for (Zone zone : zones.values()) {
            list.add(zone);
        }
        return list;
    }
    public void clear() {
        zones.clear();
        root.clear();
    }
}
