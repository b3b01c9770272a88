/*
 * Base for route services built on PlainService: requestRoute sends the query, and RoutePlanner
 * later passes the JSON reply to parseRoute, which fills the given Journey in place.
 */
package com.cyridor.location.routing;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.Journey;
import com.cyridor.network.ErrorSink;
import com.cyridor.network.PlainService;
import com.cyridor.network.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RouteProvider extends PlainService
{
	public RouteProvider(String baseUrl, ErrorSink errorSink)
	{
		super(baseUrl, errorSink);
	}

	public abstract void requestRoute(GeoPoint from, GeoPoint to, ResultCallback callback, Object requestId);

	public abstract void parseRoute(JSONObject response, Journey route) throws JSONException;
}
