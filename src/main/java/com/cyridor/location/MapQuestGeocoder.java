/*
 * Geocodes against a Nominatim-style service: each lookup formats a GET URL under getBaseUrl(),
 * requestAndParse downloads the reply, and parseAddress turns each JSON item into an Address whose
 * single line comes from buildDisplayLine. That method shortens display_name by dropping broad
 * region names, such as county, state or country, that the structured address object also lists.
 * Search replies are parsed as an array capped at maxResults, reverse replies as one object.
 */
package com.cyridor.location;

import android.location.Address;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapQuestGeocoder
	implements GeocoderBackend
{
	private static final String API_KEY = "YOUR_MAPQUEST_API_KEY";
	
	private enum SearchType{  REVERSE, SEARCH};

	/**
	 * Setting mapquest.geocoder.url: the base address of the Nominatim service.
	 */
	private static String getBaseUrl()
	{
		// Read on every request, so changing the property affects the next call. Paths are
		// appended directly, so the value must end with a slash.
		return System.getProperty( "mapquest.geocoder.url", "https://open.mapquestapi.com/nominatim/v1/");
	}
	
	/**
	 * Keys whose values buildDisplayLine may strip from display_name; values under any other key
	 * are kept and protect equal text.
	 */
	private static ArrayList<String> addressPartKeys = new ArrayList<String>( Arrays.asList(
			new String[] {"station", "county", "state", "country", "continent", "state_district"}));

	@Override
	public List<Address> getFromLocation( double latitude, double longitude, int maxResults)
	{
		
		// %f with a null locale gives six decimals and a dot; addressdetails=1 asks for the
		// address object that buildDisplayLine reads.
		String url = String.format( (Locale) null,
				getBaseUrl() + "reverse.php?format=json&key=%s&lat=%f&lon=%f&zoom=18&addressdetails=1",
				MapQuestGeocoder.API_KEY,
				latitude,
				longitude);
		
		return this.requestAndParse( url, maxResults, SearchType.REVERSE);

	}

	@Override
	public List<Address> getFromLocationName( String locationName, int maxResults, double lo_latitude, double lo_longitude, double hi_latitude, double hi_longitude) throws UnsupportedEncodingException
	{
		// viewbox is left,top,right,bottom: the box's longitudes and latitudes.
		String url = String.format( (Locale) null,
				getBaseUrl() + "search.php?format=json&key=%s&q=%s&polygon=0&addressdetails=1&viewbox=%f,%f,%f,%f",
				MapQuestGeocoder.API_KEY,
				URLEncoder.encode( locationName, "UTF-8" ),
				lo_longitude, hi_latitude, hi_longitude, lo_latitude);
				
		return this.requestAndParse( url, maxResults, SearchType.SEARCH);
	}

	@Override
	public List<Address> getFromLocationName( String locationName, int maxResults) throws UnsupportedEncodingException
	{
		String url = String.format( (Locale) null,
				getBaseUrl() + "search.php?format=json&key=%s&q=%s&polygon=0&addressdetails=1",
				MapQuestGeocoder.API_KEY,
				URLEncoder.encode( locationName, "UTF-8" ) );

		return this.requestAndParse( url, maxResults, SearchType.SEARCH);
	}

	/**
	 * Returns null when the request or JSON parsing throws, since parsed is assigned only after
	 * success.
	 */
	private List<Address> requestAndParse( String url, int maxResults, SearchType searchType)
	{
		HttpGet httpGet = new HttpGet( url);
		HttpClient client = new DefaultHttpClient();

		List<Address> parsed = null;

		try
		{
			String response = EntityUtils.toString( client.execute( httpGet).getEntity(), "UTF-8");
			// Search replies are a JSON array, reverse replies a single object. The reverse path
			// ignores maxResults and yields at most one entry: none for an error object or a reply
			// without display_name, lat or lon.
			if( searchType == SearchType.SEARCH) {
				JSONArray jsonArray = new JSONArray(response);
				parsed = this.parseAddresses(jsonArray, maxResults);
			}
			else
			{
				JSONObject item = new JSONObject( response);
				parsed = new ArrayList<Address>( Arrays.asList( parseAddress( item)));
				parsed.remove( null);
			}
		}
		catch( ClientProtocolException e)
		{
			Log.e( MapQuestGeocoder.class.getSimpleName(),
					"Error calling MapQuest geocode webservice.", e);
		}
		catch( IOException e)
		{
			Log.e( MapQuestGeocoder.class.getSimpleName(),
					"Error calling MapQuest geocode webservice.", e);
		}
		catch( JSONException e)
		{Log.e( MapQuestGeocoder.class.getSimpleName(),
				"Error parsing MapQuest geocode webservice response.",
				e);
		}

		return parsed;
	}
	
	private List<Address> parseAddresses( JSONArray jsonArray, int maxResults) throws JSONException
	{
		ArrayList<Address> addresses = new ArrayList<Address>();
		// maxResults bounds the items examined; entries that fail parseAddress are dropped, so
		// fewer may come back.
		for( int i = 0; i < jsonArray.length() && i < maxResults; i++)
		{
			Address address = parseAddress( jsonArray.getJSONObject( i));
			if( address != null)
			{
				addresses.add(address);
			}
		}
		
		return addresses;
	}

	/**
	 * Package-private. A missing display_name, lat or lon yields null; a missing address object
	 * only means display_name is used unchanged.
	 */
	Address parseAddress( JSONObject item)
	{
		try
		{
			Address address = new Address( Locale.getDefault());
			String displayName = buildDisplayLine(
					item.getString( "display_name"),
					item.optJSONObject( "address"));
			address.setAddressLine( 0, displayName);
			address.setLatitude( item.getDouble( "lat"));
			address.setLongitude( item.getDouble( "lon"));
			return address;
			
		}
		catch( JSONException e)
		{
			return null;
		}

	}

	/**
	 * Collects address values that occur in display_name, split into removable region parts and
	 * other parts, then deletes each removable value as many times as it occurs beyond its matches
	 * among the other parts. Example: "Mitte, Berlin, Berlin, Germany" with suburb Mitte, city
	 * Berlin, state Berlin and country Germany: Berlin occurs twice but city matches it once, so
	 * one "Berlin, " goes; Germany goes as ", Germany", leaving "Mitte, Berlin".
	 */
	public String buildDisplayLine(String display_name,
			JSONObject jsonObject)
	{
		ArrayList<String> otherParts = new ArrayList<String>();
		ArrayList<String> removeableParts = new ArrayList<String>();
		if( jsonObject != null)
		{
			Iterator<String> keys = jsonObject.keys();
			while( keys.hasNext())
			{
				String k = keys.next();
				if( k != null)
				{
					String v = jsonObject.optString( k);
					// Values not found in display_name are ignored, so they are neither removed
					// nor protect anything.
					if( v != null && display_name.contains( v))
					{
						if( addressPartKeys.contains( k))
						{
							removeableParts.add( v);
						} else
						{
							otherParts.add( v);
						}
					}
				}
			}
		}
		
		for( String remove : removeableParts)
		{
			int otherOccurences = 0;
			for( String other : otherParts)
			{
				if( remove.equals( other))
					otherOccurences++;
			}
			int removeOccurences = countOccurrences( display_name, remove);
			if( removeOccurences > otherOccurences)
			{
				// Stops once no comma remains, so a name reduced to a single part keeps it.
				while( removeOccurences > otherOccurences && display_name.contains( ","))
				{
					int lengthBefore = display_name.length();
					// Tries "value, " first, then ", value", then the bare value, so the
					// separating comma goes with it. Each pass drops one match.
					display_name = display_name.replaceFirst( Pattern.quote( String.format( (Locale) null, "%s, ", remove)), "");
					if( lengthBefore == display_name.length())
					{
						display_name = display_name.replaceFirst( Pattern.quote( String.format( (Locale) null, ", %s", remove)), "");
					}
					if( lengthBefore == display_name.length())
					{
						display_name = display_name.replaceFirst( Pattern.quote( remove), "");
					}
					// Decremented even when nothing was replaced, so the loop runs at most the
					// initial surplus times.
					removeOccurences--;
				}
			}
		}		
		return display_name;
	}

	/**
	 * Counts non-overlapping matches: "aa" occurs 2 times in "aaaa" and once in "aaa".
	 */
	private int countOccurrences( String haystack, String needle)
	{
		int count = 0, index = 0;
		while( index != -1)
		{
			index = haystack.indexOf( needle, index);
			if( index != -1)
			{
				count++;
				index = index + needle.length();
			}
		}
		return count;
	}

}
