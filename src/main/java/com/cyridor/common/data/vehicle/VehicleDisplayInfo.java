package com.cyridor.common.data.vehicle;

/**
 * How a vehicle is drawn (Jackson data class of the brand API): the size of its top view and the
 * ids of the three images layered into its icon.
 */
public class VehicleDisplayInfo {
	public enum Size {
		small,
		standard,
		large
	}

	public String id;
	public Views views;

	public static class Views {
		public View top;
	}

	public static class View {
		public Size size;
		public Images images;
	}

	public static class Images {
		public String shadow;
		public String base;
		public String detail;
	}
}
