package com.cyridor.reactnativepassenger.liveview.react;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyridor.devicetracker.datatypes.Bounds;
import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.devicetracker.datatypes.PackedPoint;
import com.cyridor.devicetracker.datatypes.Vehicle;
import com.cyridor.reactnativepassenger.liveview.core.ContextLiveViewSource;
import com.cyridor.reactnativepassenger.liveview.core.LiveViewBase;
import com.cyridor.reactnativepassenger.liveview.core.LiveViewRequests;
import com.cyridor.reactnativepassenger.liveview.core.LiveViewSource;
import com.cyridor.reactnativepassenger.liveview.core.LocalLiveViewSource;
import com.cyridor.reactnativepassenger.liveview.core.VehicleItem;
import com.cyridor.reactnativepassenger.liveview.core.VehicleItemMap;
import com.cyridor.reactnativepassenger.liveview.core.VehicleLocationsPresenter;
import com.cyridor.reactnativepassenger.liveview.core.marker.VehicleMarkerFactory;
import com.cyridor.reactnativepassenger.liveview.core.non_obfuscate.VehicleItemImageLoader;
import com.cyridor.reactnativepassenger.map.google.GoogleMarkerFactory;
import com.cyridor.reactnativepassenger.map.tracking.InterpolatingTracker;
import com.cyridor.reactnativepassenger.map.tracking.SimpleTracker;
import com.cyridor.reactnativepassenger.map.tracking.Tracker;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * The map of the vehicles. Once the map is ready it builds source, presenter, tracker and markers
 * on the main thread and starts them; stop ends them. Polled vehicles move smoothly between the
 * samples, pushed ones are drawn where they were pushed.
 */
public class LiveMapView extends MapView implements OnMapReadyCallback, LiveViewRequests.HostProvider,
        ContextLiveViewSource.BoundsProvider, GoogleMap.OnMarkerClickListener {

    private static final int UPDATES_PER_SECOND = 20;

    String host;
    String appId;
    private List<PackedPoint> vehicleLocations;
    private boolean stopped;
    private GoogleMap map;
    private LiveViewSource source;
    private LiveViewBase infos;
    private VehicleItemMap items;
    private VehicleLocationsPresenter presenter;

    public LiveMapView(Context context) {
        super(context);
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (stopped) {
            return;
        }
        this.map = map;
        Handler handler = new Handler(Looper.getMainLooper());
        if (appId != null) {
            ContextLiveViewSource polled = new ContextLiveViewSource(getContext(), this, this, appId);
            infos = polled.getSocket();
            source = polled;
        } else {
            LocalLiveViewSource pushed = new LocalLiveViewSource(getContext(), this);
            infos = pushed.getSocket();
            source = pushed;
        }
        items = new VehicleItemMap(new VehicleItemMap.VehicleInfoConverter() {
            @Override
            public Vehicle convert(PackedPoint point) {
                return source.findVehicleInfo(point.companyId, point.vehicleId);
            }
        });
        GoogleMarkerFactory markers = new GoogleMarkerFactory(map);
        VehicleMarkerFactory vehicles = new VehicleMarkerFactory(markers, new VehicleItemImageLoader(getContext(), items, host), handler);
        Tracker tracker = appId != null ? new InterpolatingTracker(vehicles, UPDATES_PER_SECOND, handler) : new SimpleTracker(vehicles, handler);
        presenter = new VehicleLocationsPresenter(items, markers, source, tracker);
        map.setOnMarkerClickListener(this);
        source.activate();
        presenter.start();
        if (vehicleLocations != null) {
            source.setVehicleLocations(vehicleLocations);
        }
    }

    void setVehicleLocations(List<PackedPoint> vehicleLocations) {
        this.vehicleLocations = vehicleLocations;
        if (source != null && !stopped) {
            source.setVehicleLocations(vehicleLocations);
        }
    }

    void stop() {
        stopped = true;
        if (presenter != null) {
            presenter.stop();
            source.deactivate();
        }
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public Bounds getBounds() {
        LatLngBounds region = map.getProjection().getVisibleRegion().latLngBounds;
        Bounds bounds = new Bounds();
        bounds.min = new GeoCoordinate(region.southwest.longitude, region.southwest.latitude);
        bounds.max = new GeoCoordinate(region.northeast.longitude, region.northeast.latitude);
        return bounds;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        String id = presenter.findIdByLabel(marker.getId());
        VehicleItem item = id != null ? items.getVehicle(id) : null;
        if (item == null) {
            return false;
        }
        Vehicle vehicle = item.vehicleInfo;
        WritableMap event = Arguments.createMap();
        event.putInt("companyId", vehicle.companyId);
        event.putInt("vehicleId", vehicle.vehicleId);
        event.putString("name", LiveViewBase.resolveName(vehicle, null, infos.getStopInfo(vehicle.companyId)));
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "vehiclePress", event);
        return true;
    }
}
