/*
 * Requests directions from a Directions-style web API under serviceUrl and parses the JSON reply
 * into a Journey. Distance and duration come from the first leg of the first route. The shape
 * comes from the route's overview polyline in the encoded polyline algorithm format, stored as
 * alternating latitude and longitude ints scaled by GeoCoordinate.SCALE. The static helpers read
 * the same variable-length encoding from a byte stream.
 */
package com.cyridor.location.routing;

import android.util.Log;

import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.Journey;
import com.cyridor.network.ErrorSink;
import com.cyridor.network.ResultCallback;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsRouteProvider extends RouteProvider
{
	public DirectionsRouteProvider(String serviceUrl, ErrorSink errorSink)
	{
		super(serviceUrl + "/maps/api/directions/", errorSink);
	}
	
	@Override
	public void requestRoute(GeoPoint from, GeoPoint to, ResultCallback callback, Object requestId)
	{
		// A null Locale means no localization, so %f always writes six decimals with a dot.
		String params = String.format((Locale) null
				, "origin=%f,%f&destination=%f,%f&units=metric",
				from.latitude, from.longitude, to.latitude, to.longitude);

		this.sendGet("json", params, callback, requestId);
	}

	@Override
	public void parseRoute(JSONObject response, Journey route) throws JSONException
	{
		// An empty routes or legs array throws JSONException here, which RoutePlanner handles as a
		// failed route.
		JSONObject jsonRoute = response.getJSONArray("routes").getJSONObject(0);
		JSONObject leg = jsonRoute.getJSONArray("legs").getJSONObject(0);

		route.distance = leg.getJSONObject("distance").getInt("value");
		
		Log.i(getClass().getName(), "Parsed distance is " + route.distance);

		route.estimatedDuration = leg.getJSONObject("duration").getInt("value");
		
		Log.i(getClass().getName(), "Parsed duration is " + route.estimatedDuration);

		route.routePoints.clear();

		// Decode the encoded polyline into lat/lng pairs scaled by 1E6
		String encodedString = jsonRoute.getJSONObject("overview_polyline").getString("points");
		int index = 0;
		int encodedLength = encodedString.length();
		int lat = 0, lng = 0;

		while (index < encodedLength)
		{
			int b;
			int shift = 0;
			int result = 0;

			do
			{
				// Each character minus 63 gives five data bits, lowest group first; a value of
				// 0x20 or more means another group follows.
				b = encodedString.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			}
			while (b >= 0x20);

			// The low bit marks a negative value: a result of 3 decodes to ~1 = -2, and a result
			// of 4 decodes to 2.
			int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			// Each pair is a delta added to the previous point, so lat and lng carry running
			// totals.
			lat += dlat;

			shift = 0;
			result = 0;

			do
			{
				b = encodedString.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			}
			while (b >= 0x20);

			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lng += dlng;

			// The running totals are degrees times 1e5; for example, 3850000 / 100000 = 38.5
			// degrees, then multiplied by SCALE.
			double dlat1e6 = (lat / 100000.0) * GeoCoordinate.SCALE;
			double dlng1e6 = (lng / 100000.0) * GeoCoordinate.SCALE;

			route.routePoints.add((int) dlat1e6);
			route.routePoints.add((int) dlng1e6);
		}
	}

	/**
	 * Uses the same low-bit sign rule as the polyline loop in parseRoute.
	 */
	public static int readSignedVariableInt(DataInputStream buf) throws IOException
	{
		int value = readVariableInt(buf);

		return (value & 1) != 0 ? ~(value >> 1) : (value >> 1);
	}

	public static int readVariableInt(DataInputStream buf) throws IOException
	{
		int b, shift = 0, result = 0;

		do
		{
			// Bytes are expected in the printable range starting at 63, so subtracting gives a 0
			// to 63 chunk.
			b = buf.readByte() - 63;
			result |= (b & 0x1f) << shift;
			shift += 5;
		}
		while (b >= 0x20);

		return result;
	}
}
