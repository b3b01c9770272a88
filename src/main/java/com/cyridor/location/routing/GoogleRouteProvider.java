/*
 * Directions provider fixed to the Google Maps API host.
 */
package com.cyridor.location.routing;

import com.cyridor.network.ErrorSink;

public class GoogleRouteProvider extends DirectionsRouteProvider
{
	public GoogleRouteProvider(ErrorSink errorSink)
	{
		super("https://maps.googleapis.com", errorSink);
	}
}
