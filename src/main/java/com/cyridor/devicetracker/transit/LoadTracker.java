package com.cyridor.devicetracker.transit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Tracks load along stop indices. Each event adds its load at its start index and removes it at
 * its end index.
 */
public class LoadTracker {

    public static class Event {
        public Event(long givenId, int load, int start, int end) {
            eventId = givenId;

            startDelta.mIndex = start;
            startDelta.loadChange = load;

            endDelta.mIndex = end;
            endDelta.loadChange = -load;
        }

        public Long eventId;
        Delta startDelta = new Delta();
        Delta endDelta = new Delta();
    }

    /**
     * Ordering and equality use mIndex, then loadChange, so at the same index a decrease comes
     * before an increase: a range ending there and one starting there do not overlap.
     */
    public static class Delta implements Comparable {
        int mIndex;
        int loadChange;

        public int compareByIndex(Delta other) {
            return this.mIndex - other.mIndex;
        }

        @Override
        public int compareTo(Object other) {
            int byIndex = compareByIndex((Delta) other);
            return byIndex != 0 ? byIndex : this.loadChange - ((Delta) other).loadChange;
        }

        @Override
        public boolean equals(Object other) {
            if (other instanceof Delta) {
                if (this.compareTo(other) == 0) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class Summary {
        public int peakLoad;
        public int totalBoardings;
        public int stopCount;
    }

    boolean needsSort;

    public Summary summary;
    ArrayList<Delta> deltas;
    HashMap<Long, Event> eventsById;

    public LoadTracker() {
        needsSort = true;
        summary = new Summary();
        deltas = new ArrayList<>();
        eventsById = new HashMap<>();
    }

    public void addEvent(Event event) {
        Event oldEvent;

        // An event with a known id replaces the earlier one. Its old deltas are removed before the
        // new ones are added, so its load is not counted twice.
        oldEvent = eventsById.put(event.eventId, event);
        if (oldEvent != null) {
            // By identity: Delta.equals matches any delta at the same index and load change.
            for (Iterator<Delta> it = deltas.iterator(); it.hasNext(); ) {
                Delta delta = it.next();
                if (delta == oldEvent.startDelta || delta == oldEvent.endDelta) {
                    it.remove();
                }
            }
        }

        deltas.add(event.startDelta);
        deltas.add(event.endDelta);

        // Sorting is deferred until the next query.
        needsSort = true;
    }

    private void sortDeltas() {
        if (needsSort) {
            // Decreases sort before increases at the same index, so the running peak does not
            // count a range that ends there together with one that starts there.
            Collections.sort(deltas);
            needsSort = false;
        }
    }

    public int minIndex() {
        sortDeltas();
        return deltas.isEmpty() ? 0 : deltas.get(0).mIndex;
    }

    public int maxIndex() {
        sortDeltas();
        return deltas.isEmpty() ? 0 : deltas.get(deltas.size() - 1).mIndex;
    }

    /**
     * The peak is the highest running sum, boardings are the sum of positive changes, and
     * stopCount is the number of distinct indices. Example: events (load 2, 0..3) and (load 1,
     * 1..2) give peak 3, boardings 3 and 4 stops.
     */
    public void computeSummary() {
        int lastStopIndex, currentLoad;

        sortDeltas();
        summary.peakLoad = 0;
        summary.totalBoardings = 0;
        summary.stopCount = 0;

        if (deltas.isEmpty()) {
            return;
        }

        lastStopIndex = -1;
        currentLoad = 0;
        for (Delta delta : deltas) {
            currentLoad += delta.loadChange;
            if (currentLoad > summary.peakLoad) {
                summary.peakLoad = currentLoad;
            }
            if (delta.loadChange > 0) {
                summary.totalBoardings += delta.loadChange;
            }
            if (delta.mIndex > lastStopIndex) {
                summary.stopCount += 1;
                lastStopIndex = delta.mIndex;
            }
        }
    }

    /**
     * Peak load within indexStart inclusive to indexEnd exclusive.
     */
    public int peakLoad(int indexStart, int indexEnd) {
        int lastStopIndex, currentLoad, maxLoad;

        if (needsSort) {
            Collections.sort(deltas);
            needsSort = false;
        }
        if (deltas.isEmpty()) {
            return 0;
        }

        lastStopIndex = 0;
        currentLoad = 0;
        maxLoad = 0;
        for (Delta delta : deltas) {
            // A jump from at or before the range's start to past it: the current load, after all
            // deltas up to the start, is the load at the start, even if no delta there raises it.
            if (lastStopIndex <= indexStart && delta.mIndex > indexStart) {
                if (currentLoad > maxLoad) {
                    maxLoad = currentLoad;
                }
            }

            currentLoad += delta.loadChange;

            if (delta.mIndex > indexStart && delta.mIndex < indexEnd) {
                if (currentLoad > maxLoad) {
                    maxLoad = currentLoad;
                }
            }

            lastStopIndex = delta.mIndex;
        }

        return maxLoad;
    }

    public boolean overlaps(int start1, int end1, int start2, int end2) {
        // Half-open ranges: touching ends do not overlap, e.g. 0..3 and 3..5.
        return (start1 < end2 && end1 > start2);
    }

}
