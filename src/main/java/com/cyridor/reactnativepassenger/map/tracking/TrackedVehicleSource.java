/*
 * Builds the TrackedVehicle for a location whose id is seen for the first time.
 */
package com.cyridor.reactnativepassenger.map.tracking;

public interface TrackedVehicleSource
{
	public TrackedVehicle create(VehicleLocation location);
}
