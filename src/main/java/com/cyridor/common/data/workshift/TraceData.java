package com.cyridor.common.data.workshift;

public class TraceData {

	/**
	 * A trace as polyline-encoded coordinate deltas (pts) and time deltas (tdlt).
	 */
	public static class RouteSegment {
		public String pts;
		public String tdlt;
	}
}
