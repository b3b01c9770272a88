package com.cyridor.devicetracker.datatypes;

public class TimeRange {
    public long valueA = 0;
    public long valueB = 0;
    public long valueC = 0;
    public int valueD = 0;

    public TimeRange copy() {
        TimeRange tr = new TimeRange();
        tr.valueA = valueA;
        tr.valueB = valueB;
        tr.valueC = valueC;
        tr.valueD = valueD;
        return tr;
    }
}
