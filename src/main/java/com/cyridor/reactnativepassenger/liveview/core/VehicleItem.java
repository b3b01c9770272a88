/*
 * Map item for one vehicle, pairing its last position and bearing with its details. VehicleItemMap
 * fills the public fields, and the Tracker reads them through VehicleLocation.
 */
package com.cyridor.reactnativepassenger.liveview.core;

import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.devicetracker.datatypes.Vehicle;
import com.cyridor.reactnativepassenger.map.tracking.VehicleLocation;

public class VehicleItem implements VehicleLocation {
    public Vehicle vehicleInfo;
    public GeoCoordinate location;
    public int bearing;

    /**
     * Null when there are no details or no tags; otherwise the tags' "display_id" value.
     */
    public String getDisplayId() {
        if (vehicleInfo != null && vehicleInfo.tags != null) {
            return vehicleInfo.tags.optString("display_id");
        }
        return null;
    }

    /**
     * The decimal form of the combined company and vehicle key, which VehicleItemMap.getVehicle
     * parses back. vehicleInfo must be set here, as it is for every item the map stores.
     */
    @Override
    public String getId() {
        return Long.toString(Vehicle.combineIds(vehicleInfo.companyId, vehicleInfo.vehicleId));
    }

    @Override
    public int getHeading() {
        // The point's bearing, set by VehicleItemMap.update.
        return bearing;
    }

    @Override
    public double getLongitude() {
        return location.toGeoPoint().longitude;
    }

    @Override
    public double getLatitude() {
        return location.toGeoPoint().latitude;
    }
}
