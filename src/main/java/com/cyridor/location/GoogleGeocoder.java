/*
 * BaseGeocoder bound to the public Google Maps API host.
 */
package com.cyridor.location;

public class GoogleGeocoder
	extends BaseGeocoder
{
	public GoogleGeocoder()
	{
		super( "https://maps.googleapis.com");
	}
}
