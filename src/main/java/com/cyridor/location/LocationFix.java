/*
 * Holds one position sample as a GeoPoint, a provider code and an accuracy in metres, taken from
 * an Android Location or given directly. Distances to another fix or point go through
 * Location.distanceBetween on the stored coordinates.
 */
package com.cyridor.location;

import android.location.Location;

import com.cyridor.devicetracker.datatypes.GeoPoint;

public class LocationFix {
	/**
	 * The Location constructor sets only UNKNOWN, GPS or NETWORK; PROVIDER_PASSIVE appears only
	 * when passed to the three-argument constructor.
	 */
	public static final int PROVIDER_UNKNOWN = 0;
	public static final int PROVIDER_GPS     = 1;
	public static final int PROVIDER_NETWORK = 2;
	public static final int PROVIDER_PASSIVE = 3;
	
	/**
	 * This initializer matters for a null Location, which keeps this point, provider 0 (UNKNOWN)
	 * and accuracy 0.
	 */
	private GeoPoint point = new GeoPoint();
	private int provider;
	private float accuracy;
	
	public LocationFix()
	{
		this.point = new GeoPoint();
		this.provider = PROVIDER_UNKNOWN;
		this.accuracy = 0.0f;
	}

	public LocationFix( Location location)
	{
		if( location != null)
		{
			this.point = new GeoPoint();
			this.point.latitude = location.getLatitude();
			this.point.longitude = location.getLongitude();

			this.accuracy = location.getAccuracy();

			this.provider = PROVIDER_UNKNOWN;
			if( location.getProvider() != null) {
				// Matched exactly; "passive" or any other provider name stays PROVIDER_UNKNOWN.
				if ("gps".equals( location.getProvider())) {
					this.provider = PROVIDER_GPS;
				} else if ("network".equals(location.getProvider())) {
					this.provider = PROVIDER_NETWORK;
				}
			}
		}

	}
	
	
	public LocationFix( GeoPoint point, int provider, float accuracy)	
	{
		// Keeps the caller's GeoPoint reference, so later changes to it move this fix.
		this.point = point;
		this.provider = provider;
		this.accuracy = accuracy;
	}

	/**
	 * results needs at least one element; index 0 receives metres, and indices 1 and 2, if
	 * present, the initial and final bearings.
	 */
	public void computeDistanceToFix( LocationFix rhs, float[] results)
	{
		Location.distanceBetween( this.point.latitude, this.point.longitude, rhs.point.latitude, rhs.point.longitude, results);
	}

	public float distanceToFix( LocationFix rhs)
	{
		return this.distanceTo( rhs.point);
	}
	
	public void computeDistance( GeoPoint p, float[] results)
	{
		Location.distanceBetween( this.point.latitude, this.point.longitude, p.latitude, p.longitude, results);
	}
	
	public float distanceTo( GeoPoint p)
	{
		float[] results = new float[] { 0.0f};
		this.computeDistance( p, results);
		return results[0];
	}
	
	public void setPoint( GeoPoint p)
	{
		this.point = p;
	}
	
	public GeoPoint getPoint()
	{
		return this.point;
	} 

	public int getProvider()
	{
		return this.provider;
	}
	
	public float getAccuracy()
	{
		return this.accuracy;
	}	
	
	public boolean hasAccuracy()
	{
		// Zero, as left for a null Location or a Location reporting none, counts as unknown.
		return this.accuracy > 0.0f;
	}

}
