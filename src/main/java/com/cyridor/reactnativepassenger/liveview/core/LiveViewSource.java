/*
 * Contract between a source of vehicle positions and the presenter. The source keeps the latest
 * list of PackedPoints, resolves vehicle details on demand, and announces changes through its
 * EventSubject, whose only event is VEHICLES_LOCATIONS_UPDATE.
 */
package com.cyridor.reactnativepassenger.liveview.core;

import com.cyridor.devicetracker.datatypes.PackedPoint;
import com.cyridor.devicetracker.datatypes.Vehicle;
import com.cyridor.reactnativepassenger.map.reactive.SubjectRelay;

import java.util.List;

public interface LiveViewSource {
    enum LiveViewEvent {VEHICLES_LOCATIONS_UPDATE}

    class EventSubject extends SubjectRelay<LiveViewEvent> {
    }

    void activate();

    void deactivate();

    List<PackedPoint> getVehicleLocations();

    void setVehicleLocations(List<PackedPoint> locations);

    Vehicle findVehicleInfo(final int companyId, int vehicleId);

    EventSubject getEvents();
}
