/*
 * Adapts the platform Geocoder to the GeocoderBackend calls GeocoderManager makes, forwarding each
 * lookup with its arguments unchanged, so the platform's IOExceptions and return values reach the
 * manager's retry loop as they are.
 */
package com.cyridor.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

/**
 * Android geocoder implementation of the GeocoderBackend interface.
 */
public class AndroidGeocoder implements GeocoderBackend {

	private Geocoder geocoder;

	public AndroidGeocoder(Context context) {
		// One platform geocoder per instance; GeocoderManager builds a new instance each time it
		// rotates to this class.
		geocoder = new Geocoder(context);
	}

	@Override
	public List<Address> getFromLocation(double latitude, double longitude,
			int maxResults) throws IOException {
		return geocoder.getFromLocation(latitude, longitude, maxResults);
	}

	@Override
	public List<Address> getFromLocationName(String locationName,
			int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
			double upperRightLatitude, double upperRightLongitude)
			throws IOException {
		return geocoder.getFromLocationName(locationName, maxResults,
				lowerLeftLatitude, lowerLeftLongitude, upperRightLatitude,
				upperRightLongitude);
	}

	@Override
	public List<Address> getFromLocationName(String locationName,
			int maxResults) throws IOException {
		return geocoder.getFromLocationName(locationName, maxResults);
	}

}
