/*
 * Plain mutable holder of three time values and a shift id; copy returns an independent duplicate
 * with every field copied.
 */
package com.cyridor.devicetracker.datatypes;

public class TimeRange {
    public long activeTime = 0;
    public long startTime = 0;
    public long finishTime = 0;
    public int shiftId = 0;

    public TimeRange copy() {
        TimeRange tr = new TimeRange();
        tr.activeTime = activeTime;
        tr.startTime = startTime;
        tr.finishTime = finishTime;
        tr.shiftId = shiftId;
        return tr;
    }
}
