/*
 * BaseGeocoder whose base URL is one static setting shared by every instance; getBaseUrl is
 * overridden, so a change reaches existing instances on their next request.
 */
package com.cyridor.location;

public class ConfigurableGoogleGeocoder
	extends BaseGeocoder
{
	private static String defaultBaseUrl = "https://maps.googleapis.com";
	
	public static void setDefaultBaseUrl( String url)
	{
		defaultBaseUrl = url;
	}
	
	public ConfigurableGoogleGeocoder()
	{
		super( defaultBaseUrl);
	}
	
	@Override
	public String getBaseUrl()
	{
		return defaultBaseUrl;
	}
}
