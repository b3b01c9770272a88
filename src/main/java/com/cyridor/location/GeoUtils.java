/*
 * Static helpers for straight-line distance between GeoPoints and for flattening an Address's
 * lines into one string.
 */
package com.cyridor.location;

import android.location.Address;
import android.location.Location;

import com.cyridor.devicetracker.datatypes.GeoPoint;

public class GeoUtils
{
	public static double distanceBetween(GeoPoint pt1, GeoPoint pt2) {
		// Location.distanceBetween writes the distance in metres to index 0; a one-element array
		// asks for no bearings.
		float[] result = { 0 };
		Location.distanceBetween(pt1.latitude, pt1.longitude, pt2.latitude, pt2.longitude, result);

		return result[0];
	}

	public static String formatAddress( Address address)
	{
		String formattedAddress = "";
		if( address != null)
		{
			// getMaxAddressLineIndex() is -1 for an address without lines, so the loop is skipped
			// and an empty string is returned.
			for( int i = 0; i <= address.getMaxAddressLineIndex(); i++)
			{
				formattedAddress += address.getAddressLine( i);
				if( i < address.getMaxAddressLineIndex())
				{
					formattedAddress += "\n";					
				}
			}
			
		}
		return formattedAddress;
	}
	
	public static String joinAddressLines( Address address, String delimiter)
	{
		String formattedAddress = "";
		if( address != null)
		{
			int stopAt = ( 1 < address.getMaxAddressLineIndex()) ? 1 : address.getMaxAddressLineIndex();
			for( int i = 0; i <= stopAt; i++)
			{
				String line = address.getAddressLine( i);
				if( formattedAddress.length() > 0 && line.length() > 0)
				{
					formattedAddress += delimiter;					
				}
				formattedAddress += line;
			}
		}
		return formattedAddress;
	}
}
