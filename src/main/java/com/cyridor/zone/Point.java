/*
 * A mutable x/y pair; the no-argument constructor leaves both at zero.
 */
package com.cyridor.zone;

public class Point {
    public double x;
    public double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Point() {

    }

}
