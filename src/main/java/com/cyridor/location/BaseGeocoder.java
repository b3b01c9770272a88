/*
 * Sends Google Geocoding web-service queries and maps the replies to Address lists. Each public
 * lookup builds a query under getBaseUrl() that carries the default locale's language code, then
 * hands the full URL to queryGeocodeApi. That method performs one blocking HTTP GET, parses the
 * body as JSON and passes it to parseResults, which checks the status field and maps each result
 * through parseAddress. Formatting with a null Locale keeps a dot as the decimal separator
 * whatever the device locale.
 */
package com.cyridor.location;

import android.location.Address;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds Geocoding API web-service URLs under the base returned by getBaseUrl() and turns the JSON
 * reply into Address objects. Every failure comes back as null rather than as an exception.
 */
public abstract class BaseGeocoder
	implements GeocoderBackend
{
	/**
	 * Replaced by the constructor and by setBaseUrl; the lookups read it only through
	 * getBaseUrl(), which a subclass may override.
	 */
	private String baseUrl = "";

	public BaseGeocoder( String baseUrl)
	{
		this.baseUrl = baseUrl; 
	}
	
	public String getBaseUrl()
	{
		return this.baseUrl;
	}
	
	protected void setBaseUrl( String baseUrl)
	{
		this.baseUrl = baseUrl;
	}

	/**
	 * %f prints six decimals with a dot, so 52.5 and 13.4 become latlng=52.500000,13.400000; these
	 * characters need no URL encoding.
	 */
	public List<Address> getFromLocation( double latitude, double longitude, int maxResults)
	{
		return this.queryGeocodeApi( String.format( (Locale) null, this.getBaseUrl() + "/maps/api/geocode/json?latlng=%f,%f&sensor=true&language=" + Locale.getDefault().getLanguage(), latitude, longitude), maxResults);
	}

	public List<Address> getFromPlaceId( String placeId, int maxResults) 
	{
		// The base URL is read through getBaseUrl() on every call, so a subclass override takes
		// effect per request.
		return this.queryGeocodeApi( String.format( (Locale) null, this.getBaseUrl() + "/maps/api/geocode/json?place_id=%s&sensor=true&language=" + Locale.getDefault().getLanguage(), placeId), maxResults);
	}

	public List<Address> getFromLocationName( String locationName, int maxResults, double lo_latitude, double lo_longitude, double hi_latitude, double hi_longitude) throws UnsupportedEncodingException
	{
		// Southwest and northeast corners are joined as lat,lng|lat,lng, and the whole string is
		// URL-encoded next, so the comma and pipe go out as %2C and %7C.
		String bounds = String.format( (Locale) null, "%f,%f|%f,%f", lo_latitude, lo_longitude, hi_latitude, hi_longitude);
		String params = String.format( (Locale) null, "address=%s&bounds=%s&sensor=true&language=%s", URLEncoder.encode( locationName, "UTF-8"),  URLEncoder.encode( bounds, "UTF-8"), Locale.getDefault().getLanguage());
		return this.queryGeocodeApi( this.getBaseUrl() + "/maps/api/geocode/json?" + params, maxResults);
	}

	public List<Address> getFromLocationName( String locationName, int maxResults) throws UnsupportedEncodingException
	{
		String params = String.format( (Locale) null, "address=%s&sensor=true&language=%s", URLEncoder.encode( locationName, "UTF-8"), Locale.getDefault().getLanguage());
		return this.queryGeocodeApi( this.getBaseUrl() + "/maps/api/geocode/json?" + params, maxResults);
	}

	/**
	 * Creates a new DefaultHttpClient for every request and reads the whole body as UTF-8. A
	 * status other than OK or ZERO_RESULTS also yields null, via parseResults.
	 */
	private List<Address> queryGeocodeApi( String url, int maxResults)
	{
		HttpGet httpGet = new HttpGet( url);
		HttpClient client = new DefaultHttpClient();

		JSONObject jsonObj;
		try
		{
			HttpResponse response = client.execute( httpGet);
			HttpEntity entity = response.getEntity();
			String body = EntityUtils.toString( entity, "UTF-8");
			jsonObj = new JSONObject( body);
			
			return this.parseResults( jsonObj, maxResults);
		}
		catch( ClientProtocolException e)
		{
			// ClientProtocolException extends IOException, so this handler has to come before the
			// IOException one for the code to compile.
			Log.e( BaseGeocoder.class.getName(), "Error calling GWS.", e);
		}
		catch( IOException e)
		{
			Log.e( BaseGeocoder.class.getName(), "Error calling GWS.", e);
		}
		catch( JSONException e)
		{
			Log.e( BaseGeocoder.class.getName(), "Error parsing GWS response.", e);
		}

		// Reached only after a logged exception; null rather than an empty list lets callers tell
		// a failure from ZERO_RESULTS.
		return null;
	}
	
	private List<Address> parseResults( JSONObject json, int maxResults) throws JSONException
	{
		// A reply without status throws JSONException here, which queryGeocodeApi turns into null.
		String status = json.getString( "status");
		ArrayList<Address> addresses = new ArrayList<Address>();
		if( "OK".equalsIgnoreCase( status))
		{
			JSONArray results = json.getJSONArray( "results");
			// maxResults caps how many results are read, not how many are kept: with maxResults 3
			// and one malformed entry among the first three, two Addresses come back. Zero or a
			// negative value gives an empty list.
			for( int i = 0; i < results.length() && i < maxResults; i++)
			{
				Address address = this.parseAddress( results.getJSONObject( i));
				if( address != null)
				{
					addresses.add( address);
				}
			}
		}
		else if( "ZERO_RESULTS".equalsIgnoreCase( status))
		{
			// no results
		}
		else
		{
			// error from API
			addresses = null;
		}
		
		return addresses;
	}

	Address parseAddress( JSONObject item)
	{
		try
		{
			Address address = new Address( Locale.getDefault());
			JSONObject geometry;
			address.setAddressLine( 0, item.getString( "formatted_address"));
			geometry = item.getJSONObject( "geometry").getJSONObject( "location");
			address.setLatitude( geometry.getDouble( "lat"));
			address.setLongitude( geometry.getDouble( "lng"));
			return address;
		}
		catch( JSONException e)
		{
			return null;
		}

	}



}
