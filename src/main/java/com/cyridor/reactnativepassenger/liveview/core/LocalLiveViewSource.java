/*
 * Vehicle source whose positions are pushed in from outside through setVehicleLocations instead of
 * being polled. Each call replaces the list and fires VEHICLES_LOCATIONS_UPDATE. Vehicle details
 * still come from a LiveViewSocketClient. While the source is active, the client's info updates
 * fire the same event so subscribers rebuild with the new details.
 */
package com.cyridor.reactnativepassenger.liveview.core;

import android.content.Context;

import com.cyridor.devicetracker.datatypes.PackedPoint;
import com.cyridor.devicetracker.datatypes.Vehicle;
import com.cyridor.network.ErrorSink;

import java.util.ArrayList;
import java.util.List;

public class LocalLiveViewSource implements LiveViewSource {
    Context context;
    LiveViewBase socket;
    LiveViewRequests requests;
    /**
     * volatile because setVehicleLocations swaps in a new list that getVehicleLocations may read
     * on another thread, such as the io scheduler used by VehicleLocationsPresenter.
     */
    volatile ArrayList<PackedPoint> vehicleLocations = new ArrayList<PackedPoint>();
    ErrorSink emptyListener = new ErrorSink() {
        @Override
        public void onStatusCode(int code) {
        }

        @Override
        public void onError(int error) {
        }
    };

    public LocalLiveViewSource(Context context, LiveViewRequests.HostProvider hostProvider) {
        requests = new LiveViewRequests(hostProvider, emptyListener);
        socket = new LiveViewSocketClient(hostProvider, emptyListener);
    }

    public LiveViewBase getSocket() {
        return socket;
    }

    /**
     * Activation only subscribes to vehicle info changes; setVehicleLocations replaces the list
     * and fires its event whether or not the source is active.
     */
    @Override
    public void activate() {
        socket.addListener(baseListener);
    }

    @Override
    public void deactivate() {
        socket.removeListener(baseListener);
    }

    LiveViewBase.LiveViewListener baseListener = new LiveViewBase.LiveViewListener() {
        @Override
        public void onChanged(int oldCount, int newCount) {
            getEvents().accept(LiveViewEvent.VEHICLES_LOCATIONS_UPDATE);
        }
    };

    @Override
    public List<PackedPoint> getVehicleLocations() {
        return vehicleLocations;
    }

    @Override
    public void setVehicleLocations(List<PackedPoint> vehicleLocations) {
        // Copies into a new owned list, so later changes to the caller's list have no effect and a
        // list handed out before is never changed while it is read. A null argument clears it.
        ArrayList<PackedPoint> locations = new ArrayList<PackedPoint>();
        if (vehicleLocations != null) {
            locations.addAll(vehicleLocations);
        }
        this.vehicleLocations = locations;
        getEvents().accept(LiveViewEvent.VEHICLES_LOCATIONS_UPDATE);
    }

    @Override
    public Vehicle findVehicleInfo(int companyId, int vehicleId) {
        return socket.findVehicleInfo(companyId, vehicleId);
    }

    private EventSubject eventSubject = new EventSubject();

    @Override
    public EventSubject getEvents() {
        return eventSubject;
    }
}
