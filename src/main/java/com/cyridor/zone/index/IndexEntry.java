package com.cyridor.zone.index;

import com.cyridor.zone.Polygon;

/**
 * Pairs a zone id with its boundary so leaves can test containment.
 */
public class IndexEntry {

    public Polygon boundary;
    public int mIndex;

    public IndexEntry() {
    }
    public IndexEntry(int index, Polygon bounds) {
        mIndex = index;
        boundary = bounds;
    }


}
