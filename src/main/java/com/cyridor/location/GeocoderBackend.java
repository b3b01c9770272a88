/*
 * Contract for the geocoders here: reverse lookup by coordinates, name lookup limited to a
 * latitude/longitude box, and unbounded name lookup, each capped by maxResults.
 */
package com.cyridor.location;

import android.location.Address;

import java.io.IOException;
import java.util.List;

public interface GeocoderBackend
{
	List<Address> getFromLocation( double latitude, double longitude,  int maxResults) throws IOException;

	List<Address> getFromLocationName( String locationName, int maxResults, double lo_latitude, double lo_longitude, double hi_latitude, double hi_longitude) throws IOException;

	List<Address> getFromLocationName( String locationName, int maxResults) throws IOException;
}
