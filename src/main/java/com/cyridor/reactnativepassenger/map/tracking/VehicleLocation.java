/*
 * One reported vehicle position: id, heading, latitude and longitude.
 */
package com.cyridor.reactnativepassenger.map.tracking;

public interface VehicleLocation
{
	public String getId();
	public int getHeading();
	public double getLatitude();
	public double getLongitude();
}
