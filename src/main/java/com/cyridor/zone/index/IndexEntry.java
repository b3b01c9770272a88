/*
 * Pairs a zone id with its boundary polygon; quadtree leaves store these.
 */
package com.cyridor.zone.index;

import com.cyridor.zone.Polygon;

public class IndexEntry {

    public Polygon boundary;
    public int zoneId;

    public IndexEntry() {
    }
    public IndexEntry(int zoneId, Polygon boundary) {
        this.zoneId = zoneId;
        this.boundary = boundary;
    }


}
