package com.cyridor.location;

import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.devicetracker.datatypes.GeoPoint;

public class GeoMath
{
	/**
	 * Fills res with the metres spanned by one degree of longitude (index 0)
	 * and one degree of latitude (index 1) around pt.
	 */
	public static void degreeSpan( GeoPoint pt, double[] res )
	{
		org.gavaghan.geodesy.GeodeticCalculator calc = new org.gavaghan.geodesy.GeodeticCalculator();
		// Each pair of points sits half a degree either side of pt, so each span covers exactly
		// one degree centred on it.
		org.gavaghan.geodesy.GeodeticMeasurement result1 = calc.calculateGeodeticMeasurement(org.gavaghan.geodesy.Ellipsoid.WGS84, new org.gavaghan.geodesy.GlobalPosition( pt.latitude - 0.5, pt.longitude, 0), new org.gavaghan.geodesy.GlobalPosition( pt.latitude + 0.5, pt.longitude, 0));
		org.gavaghan.geodesy.GeodeticMeasurement result2 = calc.calculateGeodeticMeasurement(org.gavaghan.geodesy.Ellipsoid.WGS84, new org.gavaghan.geodesy.GlobalPosition( pt.latitude, pt.longitude - 0.5, 0), new org.gavaghan.geodesy.GlobalPosition( pt.latitude, pt.longitude + 0.5, 0));

		// The latitude-step span goes to index 1 and the longitude-step span to index 0, the order
		// documented above.
		res[ 1] = result1.getEllipsoidalDistance();
		res[ 0] = result2.getEllipsoidalDistance();
	}

	// Ellipsoidal distance in metres between two points.
	public static double geodesicDistance(GeoPoint pt1, GeoPoint pt2)
	{
		org.gavaghan.geodesy.GeodeticCalculator calc = new org.gavaghan.geodesy.GeodeticCalculator();
		org.gavaghan.geodesy.GeodeticMeasurement result1 = calc.calculateGeodeticMeasurement(org.gavaghan.geodesy.Ellipsoid.WGS84, new org.gavaghan.geodesy.GlobalPosition( pt1.latitude, pt1.longitude, 0), new org.gavaghan.geodesy.GlobalPosition( pt2.latitude, pt2.longitude, 0));

		return result1.getEllipsoidalDistance();
	}

	/**
	 * Haversine method to compute distance.
	 * 
	 * @return distance in metres
	 */
	public static double haversineDistance(GeoPoint loc1, GeoPoint loc2) {
		double dLat = Math.toRadians(loc2.latitude - loc1.latitude);
		// Taken the other way round from dLat. It enters only squared through sin, so the sign
		// does not matter.
		double dLon = Math.toRadians(loc1.longitude - loc2.longitude);

		double lat1 = Math.toRadians(loc1.latitude);
		double lat2 = Math.toRadians(loc2.latitude);

		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
			+ Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(lat1)
			* Math.cos(lat2);

		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

		// 6371000 m is the mean Earth radius. The sphere ignores flattening.
		return c * 6371000;
	}

	/**
	 * Same formula as haversineDistance, for coordinates in scaled units. Multiplying by
	 * INV_SCALE brings them back to degrees before toRadians.
	 */
	public static double haversineDistanceCoords(GeoCoordinate coord1,
	    GeoCoordinate coord2) {
		double dLat = Math.toRadians(GeoCoordinate.INV_SCALE
		    * (coord2.latMicro - coord1.latMicro));
		double dLon = Math.toRadians(GeoCoordinate.INV_SCALE
		    * (coord1.lonMicro - coord2.lonMicro));

		double lat1 = Math.toRadians(GeoCoordinate.INV_SCALE * coord1.latMicro);
		double lat2 = Math.toRadians(GeoCoordinate.INV_SCALE * coord2.latMicro);

		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
		    + Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(lat1)
		    * Math.cos(lat2);

		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

		return c * 6371000;

	}

	/**
	 * Degrees from atan2, so the result lies within -180 to 180 and is not normalised to 0–360.
	 */
	public static double initialBearing(GeoPoint loc1, GeoPoint loc2) {
		double dLon = Math.toRadians(loc2.longitude - loc1.longitude);

		double lat1 = Math.toRadians(loc1.latitude);
		double lat2 = Math.toRadians(loc2.latitude);

		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
		    * Math.cos(lat2) * Math.cos(dLon);

		return Math.toDegrees(Math.atan2(y, x));
	}

	public static double initialBearingCoords(GeoCoordinate coord1,
	    GeoCoordinate coord2) {
		double dLon = Math.toRadians(GeoCoordinate.INV_SCALE
		    * (coord2.lonMicro - coord1.lonMicro));
		double lat1 = Math.toRadians(GeoCoordinate.INV_SCALE * coord1.latMicro);
		double lat2 = Math.toRadians(GeoCoordinate.INV_SCALE * coord2.latMicro);

		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
		    * Math.cos(lat2) * Math.cos(dLon);

		return Math.toDegrees(Math.atan2(y, x));
	}

	/**
	 * deltaLongitude and deltaLatitude are full box widths in metres, and half of each is applied
	 * either side of pt. Example: 2000 m where one degree of longitude spans 64000 m gives 0.03125
	 * degrees, so the longitudes are pt ± 0.015625. min and max are overwritten and must be
	 * non-null.
	 */
	public static void computeBoundingBox(GeoPoint pt, double deltaLongitude, double deltaLatitude, GeoPoint min, GeoPoint max)
	{
		// compute bounding box in meters
		double[] degS = new double[2]; /* longitude,latitude */
		degreeSpan(pt, degS);
		double deltaDegreesX = deltaLongitude / degS[0];
		double deltaDegreesY = deltaLatitude / degS[1];
		GeoPoint delta = new GeoPoint(deltaDegreesX * 0.5, deltaDegreesY * 0.5);
		min.longitude = pt.longitude - delta.longitude;
		min.latitude = pt.latitude - delta.latitude;
		max.longitude = pt.longitude + delta.longitude;
		max.latitude = pt.latitude + delta.latitude;
	}

	// Estimated travel time in seconds for a straight-line distance in metres.
	public static float estimateTravelTime(float distanceM)
	{
		float distanceKM = distanceM / 1000.0f;
		// alpha is capped at 1 from 50 km on. beta = 2α − α² rises fast and then flattens to 1 at
		// 50 km. Math.max keeps beta at zero for negative distances.
		float alpha = Math.min(1.0f, distanceKM / 50.0f);
		float beta = Math.max( 0.0f, -alpha * alpha + 2 * alpha);
		// The multiplier moves from 1.6 at short range to 1.15 at long range, and speedKmh moves from
		// 20 to 75.
		float multiplier = ((1.0f - beta) * 1.6f + beta * 1.15f);
		float speedKmh = 20 + (55 * beta);
		// This quotient is in hours. Example: 10 km gives alpha 0.2, beta 0.36, multiplier 1.438
		// and speedKmh 39.8, so 0.361 h, about 1301 s.
		float hours = multiplier * distanceKM / speedKmh;
		return hours * 3600.0f; // seconds
	}

	// Straight-line distance in metres scaled to an estimated travel distance in metres.
	public static float scaleDistance(float distanceM)
	{
		float distanceKM = distanceM / 1000.0f;
		float alpha = Math.min(1.0f, distanceKM / 50.0f);
		// Clamping alpha at zero keeps negative input on the 1.6 multiplier. Example: 10 km scales
		// to 14.38 km, and 50 km or more uses 1.15.
		alpha = Math.max(0.0f, alpha);
		float beta = -1.0f * alpha * alpha + 2 * alpha;
		float multiplier = (1.0f - beta) * 1.6f + beta * 1.15f;
		float newDistanceKm = multiplier * distanceKM;
		return newDistanceKm * 1000.0f;
	}

	public static float travelTimeBetween(GeoPoint a, GeoPoint b) {
		return estimateTravelTime((float) geodesicDistance(a, b));
	}
}
