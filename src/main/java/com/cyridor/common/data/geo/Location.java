/*
 * Holds a named place whose point travels in JSON under "coords" as a two-element Integer array,
 * converted with GeoCoordinate.toMicro on write and fromMicro on read.
 */
package com.cyridor.common.data.geo;

import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.devicetracker.datatypes.GeoPoint;

import org.codehaus.jackson.annotate.JsonProperty;

public class Location {
	
	public String name = "";
	public GeoPoint coords = new GeoPoint();

	@JsonProperty("coords")
	public Integer[] getFixCoords(){
		return new Integer[] { GeoCoordinate.toMicro(coords.latitude),GeoCoordinate.toMicro(coords.longitude) };
	}

	@JsonProperty("coords")
	public void setFixCoords(Integer[] coords){
		// An array of any other length resets to a default GeoPoint instead of failing.
		if(coords.length == 2){
			this.coords = new GeoPoint(GeoCoordinate.fromMicro(coords[1]),GeoCoordinate.fromMicro(coords[0]) );
		}
		else{
			this.coords = new GeoPoint();
		}
	}

}
