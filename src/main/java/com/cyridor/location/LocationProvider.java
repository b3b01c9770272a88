/*
 * Keeps the newest GPS and network fixes, chooses one as the current location and pushes it to
 * registered listeners. Subclasses start producing fixes in onStart and feed them to
 * onNewLocation, which stores each fix by provider and calls updateBestLocation; updateLocation
 * then sets lastLocation and accuracyLevel and notifies every listener. Registration drives the
 * lifecycle: the first addListener calls onStart, and removing the last listener calls onStop.
 */
package com.cyridor.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.cyridor.devicetracker.datatypes.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class LocationProvider
{
	public interface Listener
	{
		void onStatusChanged();

		void onLocationChanged(Location location);
	}

	public static final int PROVIDER_NONE = 0, PROVIDER_GPS_CODE = 1, PROVIDER_NETWORK_CODE = 2;
	private List<Listener> mListeners = new ArrayList<Listener>();
	private Location gpsLocation = null, networkLocation = null, lastLocation = null;
	/**
	 * 0 for a GPS fix better than 50 m, 1 for any other chosen fix, and 2 until a fix has been
	 * chosen.
	 */
	private int accuracyLevel = 2;
	private boolean running = false;
	private Context context;

	public LocationProvider(Context context, GeoPoint basePoint)
	{
		this.context = context;
		this.lastLocation = new Location( "none");
		if( basePoint != null)
		{
			this.lastLocation.setLatitude( basePoint.latitude);
			this.lastLocation.setLongitude( basePoint.longitude);
		}
		// With both stored fixes still null, this call leaves the base-point location and accuracy
		// level 2 in place.
		this.updateBestLocation();
	}

	public abstract void prepare();

	protected abstract void onStart();

	protected abstract void onStop();

	public int getAccuracyLevel()
	{
		return this.accuracyLevel;
	}

	private void start()
	{
		if (!running)
		{
			this.onStart();
			this.running = true;
		}
	}

	private void stop()
	{
		// Unlike start, not guarded by running: onStop runs whenever the list is empty after a
		// removal.
		this.onStop();
		this.running = false;
	}

	public Location getLastLocation()
	{
		return this.lastLocation;
	}

	public boolean isGpsEnabled() {
		try {
			LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
			return locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER);
		} catch (Exception e)
		{
			e.printStackTrace();
			// If the location service cannot be queried, GPS is reported as enabled.
			return true;
		}
	}

	public void addListener(Listener listener)
	{
		// A listener already registered is ignored and starts nothing.
		if (!this.mListeners.contains(listener))
		{
			this.mListeners.add(listener);
			this.start();
		}
	}

	public void removeListener(Listener listener)
	{
		this.mListeners.remove(listener);
		if (this.mListeners.isEmpty())
		{
			this.stop();
		}
	}

	private void notifyListeners()
	{
		for (Listener listener : this.mListeners)
		{
			listener.onLocationChanged( this.lastLocation);
		}
	}

	protected void notifyStatusChanged()
	{
		for (Listener listener : this.mListeners)
		{
			listener.onStatusChanged();
		}
	}

	/**
	 * Uses the GPS fix unless the network fix is at least 120 seconds newer.
	 */
	protected void updateBestLocation()
	{
		if ((this.gpsLocation != null) && (this.networkLocation != null))
		{
			// Seconds by which the network fix is newer, truncated. Example: a network fix 150 s
			// after the GPS fix gives 150, so the network fix wins; 119 s or an older network fix
			// keeps GPS.
			long timediff = (this.networkLocation.getTime() - this.gpsLocation.getTime()) / 1000;
			if (timediff < 120)
			{
				this.updateLocation( this.gpsLocation);
			}
			else
			{
				this.updateLocation( this.networkLocation);
			}
		}
		else if (this.gpsLocation != null)
		{
			this.updateLocation( this.gpsLocation);
		}
		else if (this.networkLocation != null)
		{
			this.updateLocation( this.networkLocation);
		}
	}

	/**
	 * This method replaces the current location and pushes an update out
	 */
	private void updateLocation(Location currentLocation)
	{
		if (currentLocation != null)
		{
			this.lastLocation = currentLocation;
			if (this.lastLocation.getProvider().equals("gps") && this.lastLocation.hasAccuracy())
			{
				// Example: a GPS fix with 30 m accuracy gives level 0, one with 80 m gives 1.
				this.accuracyLevel = (this.lastLocation.getAccuracy() < 50.0f) ? 0 : 1;
			} else
			{
				this.accuracyLevel = 1;
			}
			this.notifyListeners();
		}
	}

	public void reset()
	{
		// Stored GPS and network fixes and the accuracy level are kept, so the next onNewLocation
		// chooses from them again.
		this.lastLocation = new Location( "none");
		this.notifyListeners();
	}

	public void onNewLocation(Location location)
	{
		// what source does the new location come from
		if ((location != null))
		{
			// Fixes from other providers are not stored, but the best stored fix is still re-sent
			// to listeners.
			if (location.getProvider().equals("gps"))
			{
				this.setGpsLocation( location);
			}
			else if (location.getProvider().equals("network"))
			{
				this.setNetworkLocation( location);
			}
			this.updateBestLocation();
		}
	}

	private void setGpsLocation(Location gpsLocation)
	{
		this.gpsLocation = gpsLocation;
	}

	private void setNetworkLocation(Location networkLocation)
	{
		this.networkLocation = networkLocation;
	}

	public long getLocationTime(int providerCode)
	{
		switch (providerCode)
		{
			case PROVIDER_GPS_CODE:
				if (this.gpsLocation != null)
				{
					return this.gpsLocation.getTime();
				}
				break;
			case PROVIDER_NETWORK_CODE:
				if (this.networkLocation != null)
				{
					return this.networkLocation.getTime();
				}
				break;
			default:
				break;
		}
		// 0 when the code is unknown or no fix of that kind has arrived; otherwise that fix's
		// getTime() value.
		return 0;
	}
}
