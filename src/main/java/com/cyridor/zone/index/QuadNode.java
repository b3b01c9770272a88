/*
 * Node of a region quadtree that stores IndexEntry items by the overlap of their bounding boxes. A
 * leaf holds items until it has more than MAX_ITEMS, then splits into four quadrants at level+1
 * and reinserts its items; splitting stops at MAX_DEPTH. An entry is stored in every leaf its box
 * overlaps. Queries descend only into nodes whose box holds the point, and run the exact polygon
 * test at the leaves.
 */
package com.cyridor.zone.index;

import com.cyridor.zone.BoundingBox;
import com.cyridor.zone.Point;

import java.util.Vector;

public class QuadNode {
    public int level;
    public BoundingBox bounds;

    public static final int MAX_ITEMS = 10;
    public static final int MAX_DEPTH = 10;

    /**
     * A node is either internal (children set, items null) or a leaf (children null); every method
     * relies on this.
     */
    QuadNode[] children = null;
    Vector<IndexEntry> items = null;

    public QuadNode(int level, BoundingBox bounds) {
        this.level = level;
        this.bounds = bounds;
    }

    /**
     * The quadrants are ordered lower-left, lower-right, upper-left, upper-right, and the right
     * and top ones take w-hw and h-hh. For the root box from (-200,-90) to (200,90), sub[0] spans
     * (-200,-90) to (0,0) and sub[3] spans (0,0) to (200,90).
     */
    private void subdivide() {
        Point origin = bounds.min;

        double w = bounds.max.x-bounds.min.x;
        double h = bounds.max.y-bounds.min.y;
        double hw = w / 2.0, hh = h / 2.0;

        BoundingBox[] sub = new BoundingBox[4];
        sub[0] = new BoundingBox();
        sub[0].setOriginSize(origin.x, origin.y, hw, hh);
        sub[1] = new BoundingBox();
        sub[1].setOriginSize(origin.x + hw, origin.y, w - hw, hh);
        sub[2] = new BoundingBox();
        sub[2].setOriginSize(origin.x, origin.y + hh, hw, h - hh);
        sub[3] = new BoundingBox();
        sub[3].setOriginSize(origin.x + hw, origin.y + hh, w - hw, h - hh);

        children = new QuadNode[4];
        for (int i = 0; i < 4; i++) {
            children[i] = new QuadNode(level + 1, sub[i]);
        }
    }

    /**
     * Because box edges are inclusive, a point on a split line descends into every quadrant
     * touching it, so one entry stored in several leaves can be added to result more than once.
     */
    public void query(Point p, Vector<IndexEntry> result) {

        if (bounds.contains(p)) {
            if (children != null) {
                for (int i = 0; i < 4; i++) {
                    children[i].query(p, result);
                }
            } else if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).boundary.contains(p)){
                        result.add(items.get(i));
                    }
                }
            }
        }
    }

    public void removeZone(long zoneId) {
        if (bounds.intersects(bounds)) {
            if (children != null) {
                for (int i = 0; i < 4; i++)
                    children[i].removeZone(zoneId);
            } else if (items != null) {
                // i advances only when nothing is removed, since remove shifts the later items
                // down into slot i.
                for (int i = 0; i<items.size();) {
                    if (items.get(i).zoneId == zoneId) {
                        items.remove(i);
                    } else {
                        i++;
                    }
                }
            }
        }
    }

    /**
     * Returns how many leaf slots received the entry, counting each leaf it overlaps separately.
     * After a split, the count includes the reinserted items as well.
     */
    public int insert(final IndexEntry entry) {

        int totalItems = 0;

        if (bounds.intersects(entry.boundary.getBounds())) {

            if (children != null) {

                for (int i = 0; i < 4; i++) {
                    totalItems += children[i].insert(entry);
                }

            } else {

                if (items == null) {
                    items = new Vector<>();
                }

                items.add(entry);

                // Once the split is done, every buffered item, including the new entry, is pushed
                // down to each child it overlaps, and this node becomes internal.
                if (items.size() > MAX_ITEMS && level < MAX_DEPTH) {
                    subdivide();

                    for (int i = 0; i < 4; i++) {
                        for (int j = 0; j < items.size(); j++) {
                            totalItems += children[i].insert(items.get(j));
                        }
                    }

                    items.clear();
                    items = null;

                } else {
                    totalItems++;
                }
            }
        }

        return totalItems;
    }

    /**
     * Recursively drops children and items, leaving this node an empty leaf that can take inserts
     * again.
     */
    public void clear() {
        if (children != null) {
            for (int i = 0; i < 4; i++) {
                children[i].clear();
                children[i] = null;
            }
            children = null;
        } else if (items != null) {
            items.clear();
            items = null;
        }
    }
}
