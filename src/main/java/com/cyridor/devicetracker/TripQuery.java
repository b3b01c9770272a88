package com.cyridor.devicetracker;

/**
 * A plain mutable holder for a date (yyyymmdd) and its weekday number (1 = Monday).
 */
public class TripQuery {
    public int date;
    public int dayId;

    public TripQuery(int date, int dayId) {
        this.date = date;
        this.dayId = dayId;
    }
}
