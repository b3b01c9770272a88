/*
 * Bridges the React Native view "LiveView" to LiveMapView. React creates one LiveMapView per
 * mounted view, and the host and appId props are written straight into its fields. The vehicles
 * prop is converted into a list of PackedPoint objects and handed to the view. When React drops
 * the view, the view is stopped.
 */
package com.cyridor.reactnativepassenger.liveview.react;

import com.cyridor.devicetracker.datatypes.PackedPoint;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view "LiveView". Its props are read when the map is ready: host (the server address, with
 * scheme and without a trailing "/") and appId, which polls the vehicles in the map's region every
 * second; without appId the vehicles are pushed through the prop vehicles. A tapped vehicle sends
 * the view's event "vehiclePress" with companyId, vehicleId and name.
 */
public class LiveViewManager extends SimpleViewManager<LiveMapView> {

    @Override
    public String getName() {
        return "LiveView";
    }

    @Override
    protected LiveMapView createViewInstance(ThemedReactContext reactContext) {
        return new LiveMapView(reactContext);
    }

    @Override
    public void onDropViewInstance(LiveMapView view) {
        // This is the only teardown hook here, so the view is stopped before React discards it.
        view.stop();
    }

    @ReactProp(name = "host")
    public void setHost(LiveMapView view, String host) {
        view.host = host;
    }

    @ReactProp(name = "appId")
    public void setAppId(LiveMapView view, String appId) {
        view.appId = appId;
    }

    /**
     * The vehicles as {c: companyId, v: vehicleId, ll: [lonMicro, latMicro], b: bearing}; null
     * clears them.
     */
    @ReactProp(name = "vehicles")
    public void setVehicles(LiveMapView view, ReadableArray vehicles) throws JSONException {
        // When the prop is null, an empty list still reaches the view, so clearing the vehicles
        // goes through the same setter as updating them.
        List<PackedPoint> points = new ArrayList<>();
        if (vehicles != null) {
            for (Object vehicle : vehicles.toArrayList()) {
                // Each element from toArrayList() must be a map built from a JS object; any other
                // element fails the cast. The setter declares JSONException, so a conversion
                // failure propagates to React instead of being caught.
                points.add(new PackedPoint(new JSONObject((Map<?, ?>) vehicle)));
            }
        }
        view.setVehicleLocations(points);
    }
}
