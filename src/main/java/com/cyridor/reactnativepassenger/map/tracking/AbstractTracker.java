/*
 * Keeps per-vehicle tracking state built from batches of reported locations and turns it into
 * periodic marker updates. updateVehicles records each report, keeps up to three moving snapshots
 * per vehicle and drops vehicles missing from the batch. Copies of the state list then flow
 * through a serialized subject to dispatch on an RxJava io thread, where a subclass sets each
 * vehicle's target. A Timer separately posts to the handler, which pushes every target into its
 * TrackedVehicle. Every read or change of the trackedStates map here holds that map's monitor.
 */
package com.cyridor.reactnativepassenger.map.tracking;

import android.location.Location;
import android.os.Handler;

import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.devicetracker.datatypes.GeoPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractTracker implements Tracker {

    /**
     * A rate of 0 or less means no worker thread, so updateVehicles emits the state list itself.
     */
    public static final int DEFAULT_UPDATE_RATE = 0;

    /**
     * Distance in meters between two points, computed by Location.distanceBetween into the first
     * array slot.
     */
    public float distance(GeoPoint startPoint, GeoPoint endPoint) {
        float[] results = new float[1];
        Location.distanceBetween(
                startPoint.latitude, startPoint.longitude,
                endPoint.latitude, endPoint.longitude,
                results
        );
        return results[0];
    }

    /**
     * A snapshot stamped with the wall-clock time it was built; InterpolatingTracker uses that as
     * the report's arrival time to pace its animation.
     */
    public static class TimedSnapshot {
        public long timestamp;
        public TrackedVehicle.Snapshot position;

        public TimedSnapshot(TrackedVehicle.Snapshot position) {
            this.timestamp = System.currentTimeMillis();
            this.position = position;
        }

        @Override
        public boolean equals(Object obj) {
            // Equal when the positions are equal by heading and micro coordinates; otherwise it
            // falls back to identity.
            if (obj instanceof  TimedSnapshot && ((TimedSnapshot)obj).position.equals(this.position)) {
                return true;
            }
            return super.equals(obj);
        }
    }

    /**
     * Non-static so isStationary can use the outer distance method; one instance exists per
     * tracked id and is created in getOrCreateState.
     */
    public class TrackedState {
        public TrackedVehicle vehicle;
        /**
         * The snapshot pushTarget hands to the vehicle; it is first built from the raw location
         * and later set by dispatch in subclasses.
         */
        public TrackedVehicle.Snapshot target;
        /**
         * Wall-clock time at which InterpolatingTracker last picked a new next snapshot.
         */
        public long lastUpdate;
        public TimedSnapshot previous;
        /**
         * previous and next are the two snapshots InterpolatingTracker animates between; next
         * stays null until a second history entry exists.
         */
        public TimedSnapshot next;
        public VehicleLocation location;
        /**
         * At most three snapshots, oldest first; a report within 10 m of the last entry is not
         * added.
         */
        public List<TimedSnapshot> history = new ArrayList<>();

        public boolean hasVehicle() {
            return this.vehicle != null;
        }

        // True when the snapshot is within 10 m of the last recorded one.
        public boolean isStationary(TimedSnapshot snapshot) {
            if (this.history.size() > 0) {
                TimedSnapshot last = this.history.get(this.history.size() - 1);
                double distance = distance(snapshot.position.location.toGeoPoint(), last.position.location.toGeoPoint());
                if (distance < 10) {
                    // With no leg in progress, once more than 15 s separate this report from
                    // previous, previous takes this report's timestamp, so time measured from
                    // previous restarts at the latest stationary report.
                    if (this.next == null && this.previous != null && snapshot.timestamp - this.previous.timestamp > 15000) {
                        this.previous.timestamp = snapshot.timestamp;
                    }
                    return true;
                }
            }
            return false;
        }

        public void pushTarget() {
            // Each timer tick pushes the current target even when it has not changed.
            if (this.target != null) {
                this.vehicle.update(this.target);
            }
        }
    }

    protected final TrackedVehicleSource source;
    private final int updatesPerSecond;
    private final Handler handler;
    private boolean started;
    /**
     * subscription and timer are created by start and disposed or cancelled by stop; thread exists
     * only when the rate is positive.
     */
    private io.reactivex.observers.DisposableObserver<Collection<TrackedState>> subscription;
    private Timer timer;
    protected final Map<String, TrackedState> trackedStates = new HashMap<>();
    /**
     * Serialized because the worker thread and updateVehicles callers may both emit; the raw type
     * lets it carry collections of TrackedState.
     */
    private io.reactivex.subjects.Subject subject = io.reactivex.subjects.PublishSubject.create().toSerialized();
    private Thread thread;

    public AbstractTracker(TrackedVehicleSource source, int updatesPerSecond, Handler handler) {
        this.source = source;
        this.updatesPerSecond = updatesPerSecond;
        this.handler = handler;
    }

    @Override
    public void updateVehicles(Collection<? extends VehicleLocation> collection) {
        // The worker thread, the timer task, findIdByLabel and InterpolatingTracker.dispatch hold
        // this same lock.
        synchronized (this.trackedStates) {
            // An empty batch leaves this list empty, so the loop below removes every vehicle and
            // calls onRemoved on each.
            List<String> updatedIdentifiers = new ArrayList<>();
            for (VehicleLocation position : collection) {
                TrackedState trackedState = this.getOrCreateState(position);
                TimedSnapshot latest = toSnapshot(position);
                // Only moving reports enter history, and a fourth entry drops the oldest: A, B, C
                // plus D leaves B, C, D.
                if (!trackedState.isStationary(latest)) {
                    trackedState.history.add(latest);
                    if (trackedState.history.size() > 3) {
                        trackedState.history.remove(0);
                    }
                }
                // getOrCreateState has just set location to this position, so this id is the id of
                // the current report.
                updatedIdentifiers.add(trackedState.location.getId());
            }

            // Drop vehicles that were not part of this update.
            Iterator<TrackedState> iterator = this.trackedStates.values().iterator();
            while(iterator.hasNext()) {
                TrackedState trackedState = iterator.next();
                if (!updatedIdentifiers.contains(trackedState.location.getId())) {
                    trackedState.vehicle.onRemoved();
                    iterator.remove();
                }
            }
            // With a positive rate the worker thread emits instead, so a batch shows up on its
            // next tick.
            if (updatesPerSecond <= 0) {
                this.subject.onNext(new ArrayList<TrackedState>(this.trackedStates.values()));
            }
        }
    }

    @Override
    public String findIdByLabel(String label) {
        // Returns the id of the first vehicle whose label matches, in HashMap order, or null;
        // label must not be null, since equals is called on it.
        synchronized (this.trackedStates) {
            for (TrackedState trackedState : this.trackedStates.values()) {
                if (label.equals(trackedState.vehicle.getLabel())) {
                    return trackedState.vehicle.getId();
                }
            }
        }
        return null;
    }

    protected abstract void dispatch(Collection<TrackedState> collection);

    @Override
    public void start() {
        if (!this.started) {
            this.started = true;
            if (this.thread == null && this.updatesPerSecond > 0) {
                this.thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Emits a fresh copy every 1000 / updatesPerSecond ms, for example 33
                            // ms at 30 per second, until stop interrupts the sleep and the loop
                            // ends.
                            while (true) {
                                ArrayList arrayList;
                                synchronized (AbstractTracker.this.trackedStates) {
                                    // The copy is taken under the lock and emitted outside it, so
                                    // dispatch never iterates the live map.
                                    arrayList = new ArrayList<>(AbstractTracker.this.trackedStates.values());
                                }
                                AbstractTracker.this.subject.onNext(arrayList);
                                Thread.sleep(1000 / AbstractTracker.this.updatesPerSecond);
                            }
                        } catch (InterruptedException interruptedException) {
                            interruptedException.printStackTrace();
                        }
                    }
                });
                this.thread.start();
            }
            // dispatch runs on an RxJava io thread, apart from both the worker thread and the
            // handler; errors and completion are ignored.
            this.subject.observeOn(io.reactivex.schedulers.Schedulers.io()).subscribeWith(this.subscription = new io.reactivex.observers.DisposableObserver<Collection<TrackedState>>() {
                public void onCollection(@io.reactivex.annotations.NonNull Collection<TrackedState> collection) {
                    AbstractTracker.this.dispatch(collection);
                }

                @Override
                public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(@io.reactivex.annotations.NonNull Collection<AbstractTracker.TrackedState> value) {
                    this.onCollection(value);
                }
            });
            // A new Timer is made on each start because stop cancels the old one, and a cancelled
            // Timer cannot schedule again.
            this.timer = new Timer();
            // Targets are pushed on the handler's thread, first after 500 ms and then every 1000 /
            // updatesPerSecond ms, or every second at rate 0. States are copied under the lock and
            // pushed outside it.
            this.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    AbstractTracker.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<TrackedState> arrayList;
                            synchronized (AbstractTracker.this.trackedStates) {
                                arrayList = new ArrayList<>(AbstractTracker.this.trackedStates.values());
                            }
                            Iterator<TrackedState> iterator = arrayList.iterator();
                            while(iterator.hasNext()) {
                                iterator.next().pushTarget();
                            }
                        }
                    });
                }
            }, 500, 1000 / Math.max(1, this.updatesPerSecond));
        }
    }

    @Override
    public void stop() {
        if (this.started) {
            this.started = false;
            if (this.thread != null) {
                this.thread.interrupt();
                this.thread = null;
            }
            // After stop, start can run again and builds a new thread, subscription and timer.
            this.subscription.dispose();
            this.timer.cancel();
        }
    }

    /**
     * Creates the vehicle through source the first time an id appears, with its initial target
     * built from the raw location. Every call replaces the location with the latest report.
     */
    private TrackedState getOrCreateState(VehicleLocation location) {
        String id = location.getId();
        // The monitor is reentrant, so calling this from updateVehicles, which already holds it,
        // does not block.
        synchronized (this.trackedStates) {
            TrackedState trackedState = this.trackedStates.get(id);
            if (trackedState == null) {
                trackedState = new TrackedState();
                trackedState.vehicle = this.source.create(location);
                trackedState.target = new TrackedVehicle.Snapshot(location.getHeading(), new GeoCoordinate(location.getLongitude(), location.getLatitude()));
                this.trackedStates.put(id, trackedState);
            }
            trackedState.location = location;
            return trackedState;
        }
    }

    private static TimedSnapshot toSnapshot(VehicleLocation location) {
        // Stamped with the current time, so each history entry records when its report arrived
        // here.
        return new TimedSnapshot(new TrackedVehicle.Snapshot(location.getHeading(), new GeoCoordinate(location.getLongitude(), location.getLatitude())));
    }
}
