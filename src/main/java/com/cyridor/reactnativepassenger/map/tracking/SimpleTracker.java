/*
 * Tracker at rate 0 that jumps each vehicle straight to its latest moving snapshot, dispatched on
 * every updateVehicles call and pushed once per second by the timer.
 */
package com.cyridor.reactnativepassenger.map.tracking;

import android.os.Handler;

import java.util.Collection;
import java.util.List;

public class SimpleTracker extends AbstractTracker {

    public SimpleTracker(TrackedVehicleSource source, Handler handler) {
        super(source, DEFAULT_UPDATE_RATE, handler);
    }

    @Override
    public void dispatch(Collection<TrackedState> collection) {
        for (TrackedState trackedState : collection) {
            List<TimedSnapshot> list = trackedState.history;
            if (list.size() > 0) {
                trackedState.target = list.get(list.size() - 1).position;
            }
        }
    }
}
