/*
 * Route provider for the MapQuest Open Directions API. It requests a route in kilometers with raw
 * shape points and parses the reply into a Journey, keeping only about a hundred shape points.
 */
package com.cyridor.location.routing;

import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.Journey;
import com.cyridor.network.ErrorSink;
import com.cyridor.network.ResultCallback;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapQuestRouteProvider extends RouteProvider
{
	public static final String KEY = "YOUR_MAPQUEST_API_KEY";
	public static final String URL = "http://open.mapquestapi.com/directions/v1/";

	public MapQuestRouteProvider(ErrorSink errorSink)
	{
		// The system property mapquest.directions.url, if set, replaces the built-in base URL.
		super(System.getProperty("mapquest.directions.url", URL), errorSink);
	}
	
	@Override
	public void requestRoute(GeoPoint from, GeoPoint to, ResultCallback callback, Object requestId)
	{
		// unit=k makes the reply's distance kilometers, which parseRoute converts to meters.
		String params = "key=" + KEY + "&outFormat=json&unit=k&generalize=10&shapeFormat=raw&narrativeType=none&" + 
				String.format((Locale) null, "from=%f,%f&to=%f,%f",	from.latitude, from.longitude, to.latitude, to.longitude);

		this.sendGet("route", params, callback, requestId);
	}

	@Override
	public void parseRoute(JSONObject response, Journey route) throws JSONException
	{
		JSONObject jsonRoute = response.getJSONObject("route");
		
		// Kilometers to meters: 2.5 becomes 2500.
		route.distance = (float)(jsonRoute.getDouble("distance")) * 1000.0f;
		route.estimatedDuration = jsonRoute.getInt("time");

		// shapePoints is a flat array of latitude, longitude, latitude, longitude values.
		JSONArray routeShape = jsonRoute.getJSONObject("shape").getJSONArray("shapePoints");
		
		route.routePoints.clear();
		
		// Example: 1000 values are 500 pairs, so the fraction is 0.2 and about one pair in five,
		// roughly 100 pairs, is kept.
		float acceptFraction = 200.0f / routeShape.length();
		float counter = 1.0f;
		float accepted = 0;
		
		// Keep only a fraction of the shape points, always including the last one
		for (int i = 1; i < routeShape.length(); i = i + 2)
		{
			// A pair is kept while the share accepted so far is below the fraction; the final pair
			// is always kept.
			if ((accepted / counter) < acceptFraction || i == routeShape.length() - 1)
			{
				double lat = routeShape.getDouble(i - 1);
				double lng = routeShape.getDouble(i);

				route.routePoints.add(GeoCoordinate.toMicro(lat));
				route.routePoints.add(GeoCoordinate.toMicro(lng));
				
				accepted = accepted + 1.0f;
			}
			
			counter = counter + 1.0f;
		}
	}
}
