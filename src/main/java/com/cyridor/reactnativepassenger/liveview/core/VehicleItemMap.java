/*
 * Keeps one VehicleItem per vehicle across location updates, keyed by the combined company and
 * vehicle id. update merges the newest PackedPoints and drops vehicles that are no longer listed.
 * getVehicles and getVehicle read under the same lock as update, so they can run on a different
 * thread.
 */
package com.cyridor.reactnativepassenger.liveview.core;

import android.support.annotation.Nullable;

import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.devicetracker.datatypes.PackedPoint;
import com.cyridor.devicetracker.datatypes.Vehicle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class VehicleItemMap {
    private final HashMap<Long, VehicleItem> vehicles = new HashMap<>();
    private VehicleInfoConverter converter;

    public VehicleItemMap(VehicleInfoConverter converter) {
        this.converter = converter;
    }

    /**
     * Returns a copy, so callers can iterate it while update changes the map.
     */
    public Collection<VehicleItem> getVehicles() {
        synchronized (vehicles) {
            return new ArrayList<>(vehicles.values());
        }
    }

    public void update(List<PackedPoint> locations) {
        synchronized (vehicles) {
            List<Long> updatedIds = new ArrayList<>();
            // Position and bearing refresh on every update, while vehicleInfo is converted once and
            // kept. A point whose conversion is null is not stored until a later update converts
            // it.
            for (PackedPoint point : locations) {
                long id = Vehicle.combineIds(point.companyId, point.vehicleId);
                updatedIds.add(id);

                VehicleItem item = vehicles.get(id);
                if (item == null) {
                    item = new VehicleItem();
                }
                item.location = new GeoCoordinate(point.location.lonMicro, point.location.latMicro);
                item.bearing = point.bearing;
                if (item.vehicleInfo == null) {
                    Vehicle vehicle = converter.convert(point);
                    if (vehicle != null) {
                        item.vehicleInfo = vehicle;
                        vehicles.put(id, item);
                    }
                }
            }

            // Example: with A and B stored, an update listing B and C keeps B, adds C if its
            // conversion succeeds, and removes A. The keys are copied first so removing entries
            // does not disturb the iteration.
            for (Long id : new ArrayList<>(vehicles.keySet())) {
                if (!updatedIds.contains(id)) {
                    vehicles.remove(id);
                }
            }
        }
    }

    public interface VehicleInfoConverter {
        Vehicle convert(PackedPoint point);
    }

    @Nullable
    public VehicleItem getVehicle(String id) {
        // Parsed before locking; an id that is not a decimal long throws NumberFormatException.
        long key = Long.parseLong(id);
        synchronized (vehicles) {
            return vehicles.get(key);
        }
    }
}
