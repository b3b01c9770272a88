/*
 * Carries an order id, its timestamp and the assigned vehicle's id, position and az value. Jackson
 * reads and writes the position as a two-element array [lonMicro, latMicro] through the pos
 * accessors.
 */
package com.cyridor.common.data.order.status;

import com.cyridor.devicetracker.datatypes.GeoCoordinate;

import org.codehaus.jackson.annotate.JsonProperty;

public class OrderTracking {

	public String order_id;
	public long order_ts;
	public VehicleStatus vehicle;

	public static class VehicleStatus {
		public String id;
		public GeoCoordinate pos = new GeoCoordinate();
		public int az = 0;

		@JsonProperty("pos")
		public Integer[] getFixCoords() {
			return new Integer[] { pos.lonMicro, pos.latMicro };
		}

		@JsonProperty("pos")
		public void setFixCoords(Integer[] coords) {
			// An array of any other length resets the position to a default GeoCoordinate.
			if (coords.length == 2) {
				pos = new GeoCoordinate(coords[0], coords[1]);
			} else {
				pos = new GeoCoordinate();
			}
		}
	}

}
