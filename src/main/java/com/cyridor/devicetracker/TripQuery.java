package com.cyridor.devicetracker;

/**
 * A plain mutable holder for a grid x and y pair.
 */
public class TripQuery {
    public int gridX;
    public int gridY;

    public TripQuery(int x, int y) {
        this.gridX = x;
        this.gridY = y;
    }
}
