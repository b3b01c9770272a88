/*
 * Axis-aligned rectangle stored as a min and a max corner, with an overlap test and a point test;
 * both treat points on the edges as inside.
 */
package com.cyridor.zone;

public class BoundingBox {
    public Point min,max;

    public BoundingBox(Point min, Point max) {
        setCorners(min, max);
    }

    public BoundingBox() {
    }

    public void setCorners(Point min, Point max) {
        this.min = min;
        this.max = max;
    }

    public void setOriginSize(double x, double y, double w, double h) {
        min = new Point(x,y);
        max = new Point(x+w, y+h);
    }

    /**
     * Two boxes that only touch along an edge or at a corner still intersect, because only a
     * strict gap on one axis returns false.
     */
    public boolean intersects(BoundingBox b) {
        if (max.x < b.min.x || min.x > b.max.x
                || max.y < b.min.y || min.y > b.max.y
                ) {
            return false;
        }
        return true;
    }
    public boolean contains(Point p) {
        return (p.y >= min.y && p.x >= min.x && p.y <= max.y && p.x <= max.x);
    }
}
