/*
 * Feeds Android platform location fixes into the inherited LocationProvider logic. The constructor
 * seeds it with the last known GPS and network fixes. onStart subscribes to both providers and
 * onStop unsubscribes. Every fix, whether seeded, periodic or single-shot, goes through
 * onNewLocation. Enabling or disabling a provider triggers notifyStatusChanged.
 */
package com.cyridor.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.cyridor.devicetracker.datatypes.GeoPoint;

import java.util.List;

public class AndroidLocationProvider extends LocationProvider implements LocationListener
{
	private LocationManager locationManager;
	
	public AndroidLocationProvider(Context context, GeoPoint coordinate)
	{
		super(context, coordinate);
		
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		seedLastKnownLocations();
	}
	
	private void seedLastKnownLocations()
	{
		// Passing false lists providers whether enabled or not; of these, only the GPS and network
		// providers are used.
		List<String> providers = locationManager.getProviders(false);

		for (String provider : providers)
		{
			if (LocationManager.GPS_PROVIDER.equals(provider))
			{
				onNewLocation(locationManager.getLastKnownLocation(provider));
			}
			else if (LocationManager.NETWORK_PROVIDER.equals(provider))
			{
				onNewLocation(locationManager.getLastKnownLocation(provider));
			}
		}

		updateBestLocation();
	}
	
	@Override
	protected void onStart()
	{
		List<String> providers = locationManager.getProviders(false);

		for (String provider : providers)
		{
			if (LocationManager.GPS_PROVIDER.equals(provider))
			{
				// Minimum interval of 1000 ms and minimum distance of 0, so updates are limited by
				// time only.
				locationManager.requestLocationUpdates(provider, 1000, 0, this);
			}
			else if (LocationManager.NETWORK_PROVIDER.equals(provider))
			{
				locationManager.requestLocationUpdates(provider, 1000, 0, this);
			}
		}
	}

	@Override
	protected void onStop()
	{
		// Cancels every request registered with this listener, including any single update started
		// by prepare.
		locationManager.removeUpdates(this);
	}

	@Override
	public void prepare()
	{
		// With a null looper the single fix is delivered on the calling thread's looper.
		locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
	}

	@Override
	public void onLocationChanged(Location location)
	{
		onNewLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		notifyStatusChanged();
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		notifyStatusChanged();
	}

	/**
	 * Status changes are ignored; only enabling and disabling a provider produce a notification.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		
	}

}
