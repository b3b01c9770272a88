/*
 * Supplies vehicle positions for the live map by polling. Once activated, PollingVehicleRequester
 * asks LiveViewRequests every second for the vehicles inside the bounds from boundsProvider. Each
 * reply replaces vehicleLocations and fires VEHICLES_LOCATIONS_UPDATE on eventSubject. Vehicle
 * details come from a LiveViewSocketClient, which fetches them in batches when findVehicleInfo
 * misses. When they arrive, baseListener fires the same event so subscribers rebuild with the new
 * details. activate and deactivate start and stop the poller and that listener together.
 */
package com.cyridor.reactnativepassenger.liveview.core;

import android.content.Context;
import android.os.Handler;

import com.cyridor.devicetracker.datatypes.Bounds;
import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.devicetracker.datatypes.PackedPoint;
import com.cyridor.devicetracker.datatypes.Vehicle;
import com.cyridor.devicetracker.protocol.live.LiveProtocol;
import com.cyridor.network.ErrorSink;
import com.cyridor.network.ResultCallback;
import com.cyridor.timing.RepeatingTimer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContextLiveViewSource implements LiveViewSource {
    Context context;
    LiveViewBase socket;
    LiveViewRequests requests;
    String appId;
    /**
     * Handler() binds to the Looper of the constructing thread, so this source must be built on a
     * thread that has one; the poller's ticks are posted through it.
     */
    Handler mHandler = new Handler();
    RepeatingTimer poller = null;
    ArrayList<PackedPoint> vehicleLocations = new ArrayList<PackedPoint>();
    /**
     * Passed to both LiveViewRequests and the socket client; its callbacks do nothing.
     */
    ErrorSink emptyListener = new ErrorSink() {
        @Override
        public void onStatusCode(int code) {
        }

        @Override
        public void onError(int error) {
        }
    };

    final BoundsProvider boundsProvider;

    public interface BoundsProvider {
        public Bounds getBounds();
    }

    public ContextLiveViewSource(Context context, LiveViewRequests.HostProvider hostProvider, BoundsProvider boundsProvider, String appId) {
        requests = new LiveViewRequests(hostProvider, emptyListener);
        // Ticks are 1000 ms apart; the timer's callback is set in PollingVehicleRequester's
        // constructor.
        poller = new PollingVehicleRequester(mHandler, 1000);
        this.appId = appId;
        socket = new LiveViewSocketClient(hostProvider, emptyListener);
        this.boundsProvider = boundsProvider;
    }

    public LiveViewBase getSocket() {
        return socket;
    }

    @Override
    public void activate() {
        poller.start(false);
        socket.addListener(baseListener);
    }

    @Override
    public void deactivate() {
        poller.stop();
        socket.removeListener(baseListener);
    }

    /**
     * A change in the socket's vehicle info is reported as a location update, so subscribers
     * re-read the locations and pick up the newly known details; the count arguments are ignored.
     */
    LiveViewBase.LiveViewListener baseListener = new LiveViewBase.LiveViewListener() {
        @Override
        public void onChanged(int oldCount, int newCount) {
            getEvents().accept(LiveViewEvent.VEHICLES_LOCATIONS_UPDATE);
        }
    };

    @Override
    public List<PackedPoint> getVehicleLocations() {
        return vehicleLocations;
    }

    public void setVehicleLocations(List<PackedPoint> vehicleLocations) {
    }

    /**
     * Expects a "ref" coordinate array and a "vlocs" array; each entry of vlocs is decoded into a
     * PackedPoint relative to ref. The shared list is cleared and refilled in place, so a list
     * obtained earlier from getVehicleLocations shows the new contents. On a JSONException the
     * stack trace is printed and no event is sent.
     */
    private void handleVehicleLocations(JSONObject response) {
        try {
            GeoCoordinate reference = new GeoCoordinate(response.getJSONArray("ref"));
            JSONArray vehicleLocs = response.getJSONArray("vlocs");
            vehicleLocations.clear();
            for (int i = 0; i < vehicleLocs.length(); i++) {
                vehicleLocations.add(new PackedPoint(vehicleLocs.getJSONArray(i), reference));
            }
            getEvents().accept(LiveViewEvent.VEHICLES_LOCATIONS_UPDATE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null for a vehicle not yet cached and queues it for a batched fetch in the socket
     * client.
     */
    @Override
    public Vehicle findVehicleInfo(int companyId, int vehicleId) {
        return socket.findVehicleInfo(companyId, vehicleId);
    }


    /**
     * Each tick passes its id as the request's user data. Both response callbacks read it back as
     * extra and call scheduleTick with it, so the next tick is queued from the reply or failure of
     * the previous request.
     */
    public class PollingVehicleRequester extends RepeatingTimer {
        private ResultCallback locationListener = new ResultCallback() {

            @Override
            public void onSuccess(String requestName, Object extra, JSONObject response) {
                switch (LiveProtocol.Request.fromName(requestName)) {
                    case GET_VEHICLELOCATIONS:
                        handleVehicleLocations(response);
                        scheduleTick((Integer)extra);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public int onFailure(String requestName, Object extra, int statusCode) {
                switch (LiveProtocol.Request.fromName(requestName)) {
                    case GET_VEHICLELOCATIONS:
                        scheduleTick((Integer)extra);
                        break;
                    default:
                        break;
                }
                return statusCode;
            }
        };

        public PollingVehicleRequester(Handler handler, int intervalMs) {
            super(handler, intervalMs, null);
            // Bounds are read from boundsProvider on every tick, so each request covers the
            // current view.
            this.callback = new Callback() {
                @Override
                public void onTick(Integer id) {
                    requests.requestVehicleLocations(boundsProvider.getBounds(), appId, locationListener, id);
                }
            };
        }
    }

    /**
     * Carries VEHICLES_LOCATIONS_UPDATE to subscribers such as VehicleLocationsPresenter.
     */
    private EventSubject eventSubject = new EventSubject();

    @Override
    public EventSubject getEvents() {
        return eventSubject;
    }
}
