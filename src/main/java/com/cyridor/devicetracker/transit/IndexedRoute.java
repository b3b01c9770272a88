/*
 * Extends a parsed route with a lookup from node id to its stop.
 */
package com.cyridor.devicetracker.transit;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexedRoute extends Route {
    HashMap<Integer, RouteStop> stopsByNodeId = new HashMap<>();

    public IndexedRoute(JSONObject jObject) throws JSONException {
        super(jObject);

        // Runs after super, once the map field exists; rerun init after routeStops changes. A
        // repeated nodeId keeps its last stop.
        init();
    }

    public void init() {
        stopsByNodeId.clear();
        for (RouteStop routeStop : routeStops) {
            stopsByNodeId.put(routeStop.nodeId, routeStop);
        }
    }

    public RouteStop stopByNodeId(int nodeId) {
        return stopsByNodeId.get(nodeId);
    }

}
