/*
 * Keeps a route between two moving points current by reverse-geocoding each endpoint and
 * requesting a route between them. Requests are held back until the points stop moving.
 * setEndpoints stores new positions, and when either endpoint passes a threshold it posts
 * updateRunnable a third of a second later. The runnable posts itself again while anything still
 * needs updating. Replies carry request ids, and only those matching the latest id change the
 * addresses or the shared Journey. Listeners receive event codes through onStateChanged and read
 * the actual state with getState.
 */
package com.cyridor.location;

import android.location.Address;
import android.os.Handler;
import android.util.Log;

import com.cyridor.devicetracker.datatypes.GeoPoint;
import com.cyridor.devicetracker.datatypes.Journey;
import com.cyridor.location.routing.RouteProvider;
import com.cyridor.network.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoutePlanner implements GeocoderManager.GeocodeCallback
{
	public static final int STATE_IDLE = 0;
	public static final int STATE_UPDATING = 1;
	public static final int STATE_READY = 2;

	/**
	 * Event codes share the number space of the state constants: route-changed equals
	 * STATE_UPDATING and from-resolved equals STATE_READY.
	 */
	public static final int EVENT_ROUTE_CHANGED = STATE_UPDATING;

	public static final int EVENT_FROM_RESOLVED = 2;
	public static final int EVENT_TO_RESOLVED = 3;

	public static final int EVENT_FROM_RESOLVING = 4;
	public static final int EVENT_TO_RESOLVING = 5;

	public static interface RouteListener
	{
		public void onStateChanged(int state);
	}

	/**
	 * Per-endpoint throttling state. geocodeOrigin is where the last reverse geocode began,
	 * lastLocation is where the last route was requested, and sampledLocation is the position seen
	 * when the previous update was scheduled, used to tell whether the point is still moving.
	 */
	class Endpoint
	{
		// Throttling of the address lookup.
		// Wait until no movement within limit and a time has
		// elapsed before do the lookup
		long geocodeDelayMs = 1500;
		/**
		 * Route requests wait twice as long after the last movement as geocodes do: 3000 ms
		 * against 1500 ms.
		 */
		long routeDelayMs = 3000;

		Address address;
		GeoPoint geocodeOrigin = new GeoPoint();
		GeoPoint lastLocation = new GeoPoint();

		/**
		 * Raised by each geocode request; a reply whose id is no longer equal to it is dropped.
		 */
		int requestCounter = 0;

		GeoPoint currentLocation = new GeoPoint();
		GeoPoint sampledLocation = new GeoPoint();
		
		long geocodeDueTime = 0;
		long routeDueTime = 0;

		void setAddress(Address a)
		{
			address = a;
		}

		Integer beginRequest(GeoPoint location)
		{
			geocodeOrigin = new GeoPoint(location);

			return ++requestCounter;
		}

		void setLastLocation(GeoPoint lastLocation)
		{
			this.lastLocation = new GeoPoint(lastLocation);
		}

		boolean isCurrentRequest(Integer requestId)
		{
			return (requestCounter == requestId);
		}

		void setCurrentLocation(GeoPoint location)
		{
			this.currentLocation = new GeoPoint(location);
		}
		
		/**
		 * Runs only when an update is posted. If the point moved since the previous sample, both
		 * due times are pushed forward, so a point that keeps moving never becomes due.
		 */
		void recordMovement()
		{
			if (!currentLocation.isEqualTo(sampledLocation))
			{
				startGeocodeDelay();
				startRouteDelay();
			}
			
			sampledLocation = currentLocation;
		}

		void startGeocodeDelay()
		{
			// Only pushes the due time while the point is more than the geocode threshold away
			// from geocodeOrigin.
			if (hasMovedForGeocode())
			{
				geocodeDueTime = System.currentTimeMillis() + geocodeDelayMs;
			}
		}

		void startRouteDelay()
		{
			if (hasMovedForRoute())
			{
				routeDueTime = System.currentTimeMillis() + routeDelayMs;
			}
		}

		boolean isGeocodeDue(long time)
		{
			// Example: a move at t = 0 sets the due time to 1500; a tick at t = 1600 with no
			// further movement is due, while a tick at t = 1400 or any tick after a new move is
			// not.
			return (time > geocodeDueTime) && currentLocation.isEqualTo(sampledLocation);
		}

		boolean isRouteDue(long time)
		{
			return (time > routeDueTime) && currentLocation.isEqualTo(sampledLocation);
		}

		boolean needsUpdate()
		{
			return hasMovedForGeocode() || hasMovedForRoute();
		}

		boolean hasMovedForGeocode()
		{
			// The geocode threshold is 10 and the route threshold 50, both measured from different
			// origins by GeoUtils.distanceBetween.
			return GeoUtils.distanceBetween(geocodeOrigin, currentLocation) > 10;
		}

		boolean hasMovedForRoute()
		{
			return GeoUtils.distanceBetween(lastLocation, currentLocation) > 50;
		}
	}

	public ResultCallback routeCallback = new ResultCallback()
	{
		@Override
		public void onSuccess(String note, Object requestId, JSONObject response)
		{
			// Replies to older route requests are ignored by comparing with the latest requestId.
			if (((Integer) requestId) == RoutePlanner.this.requestId)
			{
				try
				{
					routeProvider.parseRoute(response, route);
					
					// READY is set only if neither endpoint has moved past the route threshold
					// since the request; otherwise the state stays UPDATING while a newer request
					// is pending.
					if (!(fromEndpoint.hasMovedForRoute() || toEndpoint.hasMovedForRoute()))
					{
						state = STATE_READY;
					}
					
					notifyListeners(EVENT_ROUTE_CHANGED);
				}
				catch (JSONException e)
				{
					Log.i(getClass().getName(), "Failed to get route " + e.getMessage());

					state = STATE_IDLE;
					notifyListeners(EVENT_ROUTE_CHANGED);
				}
			}
		}

		@Override
		public int onFailure(String note, Object requestId, int errorCode)
		{
			if (((Integer) requestId) == RoutePlanner.this.requestId)
			{
				state = STATE_IDLE;

				// On failure the journey is reset to zero distance, zero duration and no points
				// before listeners are told.
				route.distance = 0;
				route.estimatedDuration = 0;
				route.routePoints.clear();

				notifyListeners(EVENT_ROUTE_CHANGED);
			}

			return errorCode;
		}
	};

	Journey route = new Journey();
	RouteProvider routeProvider;

	GeocoderManager geocoder;

	int requestId = 0;

	int state = STATE_IDLE;

	Endpoint fromEndpoint = new Endpoint();
	Endpoint toEndpoint = new Endpoint();
	
	/**
	 * A Handler built with no arguments binds to the constructing thread's looper, so
	 * updateRunnable and the listener events it sends run on that thread.
	 */
	Handler mHandler = new Handler();
	boolean updateScheduled = false;
	
	Runnable updateRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Cleared first so the scheduleUpdate call at the end of this run can post again.
			updateScheduled = false;
			
			long now = System.currentTimeMillis();

			// The resolving event is sent on every tick while the endpoint is past the threshold,
			// even before its geocode is due.
			if (fromEndpoint.hasMovedForGeocode())
			{
				notifyListeners(EVENT_FROM_RESOLVING);
				
				if (fromEndpoint.isGeocodeDue(now))
				{
					Log.i(getClass().getName(), "geocode - from");
					// The request id is {request number, endpoint index}; beginRequest also moves
					// geocodeOrigin to the current point, so this endpoint stops needing a geocode
					// until it moves past the threshold again.
					geocoder.reverseGeocode(fromEndpoint.currentLocation, RoutePlanner.this, new Integer[]
					{ fromEndpoint.beginRequest(fromEndpoint.currentLocation), FROM_INDEX });
					fromEndpoint.startGeocodeDelay();
				}
				
			}

			if (toEndpoint.hasMovedForGeocode())
			{
				notifyListeners(EVENT_TO_RESOLVING);
				
				if (toEndpoint.isGeocodeDue(now))
				{
					Log.i(getClass().getName(), "geocode - to");
					geocoder.reverseGeocode(toEndpoint.currentLocation, RoutePlanner.this, new Integer[]
					{ toEndpoint.beginRequest(toEndpoint.currentLocation), TO_INDEX });
					toEndpoint.startGeocodeDelay();
				}
				
			}
			
			if (fromEndpoint.hasMovedForRoute() || toEndpoint.hasMovedForRoute())
			{
				// Don't send a route request if one of the endpoints hasn't stabilized yet
				if (fromEndpoint.isRouteDue(now) && toEndpoint.isRouteDue(now))
				{
					// Both route origins move to the current points even if no request follows
					// because a point is invalid, so hasMovedForRoute turns false and ticking can
					// stop.
					fromEndpoint.setLastLocation(fromEndpoint.currentLocation);
					toEndpoint.setLastLocation(toEndpoint.currentLocation);
					
					if (fromEndpoint.currentLocation.isValid() && toEndpoint.currentLocation.isValid())
					{
						Log.i(getClass().getName(), "updating route");
	
						// requestId is raised before sending so the callback accepts only this
						// newest request.
						routeProvider.requestRoute(fromEndpoint.currentLocation, toEndpoint.currentLocation, routeCallback, ++requestId);
						
						fromEndpoint.startRouteDelay();
					}
				}
				
				// The state turns UPDATING as soon as either endpoint passes the route threshold,
				// even before a request is due; the event fires only on that transition.
				if (state != STATE_UPDATING)
				{
					state = STATE_UPDATING;
					notifyListeners(EVENT_ROUTE_CHANGED);
				}
			}

			// Keeps ticking every third of a second while any threshold is still exceeded.
			if (fromEndpoint.needsUpdate() ||
				toEndpoint.needsUpdate())
			{
				scheduleUpdate();
			}
		}
	};
	
	ArrayList<RouteListener> listeners = new ArrayList<RouteListener>();

	public static final int FROM_INDEX = 0;
	public static final int TO_INDEX = 1;

	public RoutePlanner(RouteProvider routeProvider, GeocoderManager geocoder)
	{
		route.routePoints = new ArrayList<Integer>();
		this.routeProvider = routeProvider;
		this.geocoder = geocoder;
	}

	public int getState()
	{
		return state;
	}

	public Address getFromAddress()
	{
		return fromEndpoint.address;
	}

	public Address getToAddress()
	{
		return toEndpoint.address;
	}
	
	/**
	 * At most one post is pending at a time. Movement is sampled only when a post is made, so
	 * samples are about 333 ms apart.
	 */
	private void scheduleUpdate()
	{
		if (!updateScheduled)
		{
			updateScheduled = true;
			
			fromEndpoint.recordMovement();
			toEndpoint.recordMovement();
			
			mHandler.postDelayed(updateRunnable, (long)(1000.0 * 1.0 / 3.0));
		}
	}

	/**
	 * The points are copied into the endpoints, and the journey refers to those copies rather than
	 * the caller's objects.
	 */
	public void setEndpoints(GeoPoint from, GeoPoint to)
	{
		fromEndpoint.setCurrentLocation(from);
		toEndpoint.setCurrentLocation(to);
		
		route.fromPoint = fromEndpoint.currentLocation;
		route.toPoint = toEndpoint.currentLocation;

		if (fromEndpoint.needsUpdate() || toEndpoint.needsUpdate())
		{
			scheduleUpdate();
		}
	}

	public void addListener(RouteListener l)
	{
		// Adding the same listener twice has no effect.
		if (!listeners.contains(l))
		{
			listeners.add(l);
		}
	}

	public void removeListener(RouteListener l)
	{
		listeners.remove(l);
	}
	
	private void notifyListeners(int event)
	{
		for (RouteListener l : listeners)
		{
			l.onStateChanged(event);
		}
	}
	
	public Journey getRoute()
	{
		return route;
	}

	@Override
	public void onReverseGeocodeResult(Address a, GeoPoint coordinate, Object requestId)
	{
		// info[0] is the endpoint's request number and info[1] the endpoint index, as built in
		// updateRunnable.
		Integer[] info = (Integer[]) requestId;
		int index = info[1];
		Endpoint endpoint = (index == FROM_INDEX) ? fromEndpoint : toEndpoint;
		
		// A slow reply to an earlier request fails this check, so it cannot overwrite a newer
		// address.
		if (endpoint.isCurrentRequest(info[0]))
		{
			endpoint.setAddress(a);
			
			notifyListeners((index == FROM_INDEX) ? EVENT_FROM_RESOLVED : EVENT_TO_RESOLVED);
			
			if (index == FROM_INDEX)
			{
				route.fromText = GeoUtils.joinAddressLines(a, ", ");
			}
			else
			{
				route.toText = GeoUtils.joinAddressLines(a, ", ");
			}
		}
	}

	@Override
	public void onGeocodeResult(List<Address> addresses, String searchText, Object requestId)
	{
	}

}
