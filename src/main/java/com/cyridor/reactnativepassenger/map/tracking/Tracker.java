/*
 * Starts, stops and feeds batches of vehicle locations to a set of tracked vehicles.
 */
package com.cyridor.reactnativepassenger.map.tracking;

import java.util.Collection;

public interface Tracker {
    void stop();

    String findIdByLabel(String label);

    void start();

    void updateVehicles(Collection<? extends VehicleLocation> locations);
}
