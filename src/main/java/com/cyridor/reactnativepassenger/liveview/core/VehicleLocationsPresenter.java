/*
 * Connects a LiveViewSource to a Tracker. Each VEHICLES_LOCATIONS_UPDATE from the source is
 * delivered on the RxJava io scheduler. It makes update() merge the source's current locations
 * into vehicleItemMap and pass the resulting items to the tracker. setSource can switch sources at
 * any time; it ends the previous subscription first, so only one source feeds the map.
 */
package com.cyridor.reactnativepassenger.liveview.core;

import com.cyridor.reactnativepassenger.map.MarkerFactory;
import com.cyridor.reactnativepassenger.map.tracking.Tracker;
import com.cyridor.reactnativepassenger.map.tracking.VehicleLocation;

import java.util.Collection;

/**
 * Feeds location updates from a LiveViewSource through VehicleItemMap into the tracker. Tracker
 * calls are forwarded to that tracker unchanged.
 */
public class VehicleLocationsPresenter implements Tracker {
    private LiveViewSource source;
    private VehicleItemMap vehicleItemMap;
    private MarkerFactory markerFactory;
    private io.reactivex.observers.DisposableObserver<LiveViewSource.LiveViewEvent> subscription;
    private Tracker tracker;

    public VehicleLocationsPresenter(VehicleItemMap vehicleItemMap, MarkerFactory markerFactory, LiveViewSource vehicleLocationsSource, Tracker tracker) {
        this.vehicleItemMap = vehicleItemMap;
        this.markerFactory = markerFactory;
        this.tracker = tracker;
        // Runs last so vehicleItemMap and tracker are already set when the first event reaches
        // update().
        setSource(vehicleLocationsSource);
    }

    public void setSource(LiveViewSource source) {
        // Disposing first stops events from the old source before the new one is subscribed;
        // without it, both sources would keep driving update().
        if (this.subscription != null) {
            this.subscription.dispose();
            this.subscription = null;
        }

        this.source = source;
        // observeOn moves event handling off the emitting thread, so update() and the tracker run
        // on an io thread, where VehicleItemMap's lock guards the map.
        this.source.getEvents().getSubject()
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeWith(this.subscription = new io.reactivex.observers.DisposableObserver<LiveViewSource.LiveViewEvent>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull LiveViewSource.LiveViewEvent liveViewEvent) {
                        onEvent(liveViewEvent);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void onEvent(@io.reactivex.annotations.NonNull LiveViewSource.LiveViewEvent liveViewEvent) {
                        if (liveViewEvent == LiveViewSource.LiveViewEvent.VEHICLES_LOCATIONS_UPDATE) {
                            update();
                        }
                    }
                });

    }


    /**
     * Merges the latest locations into vehicleItemMap, then hands the tracker a copied snapshot
     * rather than the live map.
     */
    private void update() {
        vehicleItemMap.update(source.getVehicleLocations());
        updateVehicles(vehicleItemMap.getVehicles());
    }

    @Override
    public void updateVehicles(Collection<? extends VehicleLocation> vehicles) {
        tracker.updateVehicles(vehicles);
    }

    @Override
    public void start() {
        tracker.start();
    }

    @Override
    public void stop() {
        tracker.stop();
    }

    @Override
    public String findIdByLabel(String label) {
        return tracker.findIdByLabel(label);
    }
}
