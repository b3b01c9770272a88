/*
 * Caches vehicle details and company stop names for the live view and fetches missing ones in
 * batches. findVehicleInfo answers from vehiclesById and, on a miss, adds the combined id to
 * pendingIds. The first new id posts flushPendingRequests 500 ms later on mHandler, which groups
 * all pending ids by company and passes them to the subclass's sendRequests. The subclass feeds
 * the reply to handleVehicleInfos, which fills both caches, removes the answered ids from
 * pendingIds and notifies every LiveViewListener.
 */
package com.cyridor.reactnativepassenger.liveview.core;

import android.os.Handler;

import com.cyridor.devicetracker.datatypes.Vehicle;
import com.cyridor.network.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LiveViewBase implements ResultCallback {
    /**
     * Sent as the first onChanged argument after vehicle infos are merged; the second argument is
     * always 0.
     */
    public static final int DEFAULT_FLAG = 0x1;

    Handler mHandler = new Handler();
    /**
     * Keyed by Vehicle.combineIds(companyId, vehicleId), the same key used in pendingIds and by
     * VehicleItem.getId.
     */
    HashMap<Long, Vehicle> vehiclesById = new HashMap<>();
    HashMap<Integer, StopInfo> stopInfos = new HashMap<>();

    /**
     * Example: a call for companyId 3 and vehicleId 7 that is not cached returns null and queues
     * the combined key; after the reply, a later call returns the Vehicle. vehicleId 0 is never
     * requested, so it stays null.
     */
    public Vehicle findVehicleInfo(final int companyId, int vehicleId) {
        long id = Vehicle.combineIds(companyId, vehicleId);
        Vehicle vehicle = vehiclesById.get(id);
        if (vehicle != null) {
            return vehicle;
        }
        if (vehicleId != 0) {
            scheduleRefresh(id);
        }
        return null;
    }

    public StopInfo getStopInfo(int companyId) {
        return stopInfos.get(companyId);
    }

    public String getStopName(int companyId, int vehicleId) {
        StopInfo si = stopInfos.get(companyId);
        Vehicle vehicle = null;
        if (vehicleId != 0) {
            long vehicleKey = Vehicle.combineIds(companyId, vehicleId);
            vehicle = vehiclesById.get(vehicleKey);
        }
        return resolveName(vehicle, null, si);
    }

    /**
     * Order of preference: the vehicle's non-empty "coname" tag, then a non-empty vehicleName,
     * then stopInfo.name, else null. getStopName always passes a null vehicleName, so there it
     * goes straight from the tag to the stop name.
     */
    public static String resolveName(Vehicle vehicle, String vehicleName, StopInfo stopInfo) {
        if (vehicle != null) {
            String vehicleTagName = vehicle.tags.optString("coname");
            if (vehicleTagName != null && vehicleTagName.length() > 0) {
                return vehicleTagName;
            }
        }
        if (vehicleName != null && vehicleName.length() > 0) {
            return vehicleName;
        } else {
            if (stopInfo != null) {
                return stopInfo.name;
            }
        }
        return null;
    }

    /**
     * An id stays here from the lookup that queued it until a reply containing that vehicle
     * removes it or a failure clears the set, so repeated lookups in the meantime do not queue it
     * again.
     */
    protected HashSet<Long> pendingIds = new HashSet<>();
    protected boolean requestScheduled = false;

    private Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            flushPendingRequests();
        }
    };

    /**
     * Only the first id of a batch posts the flush; later ids join the same 500 ms window.
     * removeCallbacks keeps at most one flush posted.
     */
    private void scheduleRefresh(Long id) {
        if (!pendingIds.contains(id)) {
            pendingIds.add(id);
            if (!requestScheduled) {
                requestScheduled = true;
                mHandler.removeCallbacks(flushRunnable);
                mHandler.postDelayed(flushRunnable, 500);
            }
        }
    }

    /**
     * Example: pending keys for (3,7), (3,9) and (5,2) become {3: [7, 9], 5: [2]} and go out in
     * one sendRequests call. pendingIds is left as is; resetting requestScheduled lets the next
     * new id start another window.
     */
    private void flushPendingRequests() {
        if (!pendingIds.isEmpty()) {
            HashMap<Integer, ArrayList<Integer>> allIds = new HashMap<>();
            for (Long id : pendingIds) {
                Integer companyId = Vehicle.getHighId(id);
                Integer vehicleId = Vehicle.getLowId(id);
                ArrayList<Integer> ids = allIds.get(companyId);
                if (ids == null) {
                    ids = new ArrayList<>();
                    allIds.put(companyId, ids);
                }
                ids.add(vehicleId);
            }
            sendRequests(allIds);
            requestScheduled = false;
        }
    }

    protected abstract void sendRequests(HashMap<Integer, ArrayList<Integer>> allIds);

    /**
     * Reads a "co" array of companies, each with "cid", "vs" and "name". A company's StopInfo is
     * created only the first time that company appears, so a later name for the same cid is not
     * applied. Listeners are told once per reply, after all companies; on a JSONException, what
     * was stored before it is kept and the notification is skipped.
     */
    protected void handleVehicleInfos(JSONObject response) {
        try {
            JSONArray companies = response.getJSONArray("co");
            for (int i = 0; i < companies.length(); i++) {
                JSONObject company = companies.getJSONObject(i);
                int companyId = company.getInt("cid");
                JSONArray vehicles = company.getJSONArray("vs");
                for (int j = 0; j < vehicles.length(); j++) {
                    JSONObject vehicleJson = vehicles.getJSONObject(j);
                    Vehicle vehicle = new Vehicle();
                    vehicle.fromJSON(vehicleJson);
                    Long id = Vehicle.combineIds(companyId, vehicle.vehicleId);
                    vehiclesById.put(id, vehicle);
                    pendingIds.remove(id);
                }
                StopInfo stopInfo = stopInfos.get(companyId);
                if (stopInfo == null) {
                    stopInfo = new StopInfo();
                    stopInfo.name = company.getString("name");
                    stopInfos.put(companyId, stopInfo);
                }
            }
            notifyListeners(DEFAULT_FLAG, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getVehicleCount() {
        return vehiclesById.size();
    }


    public interface LiveViewListener {
        public void onChanged(int oldCount, int newCount);
    }

    ArrayList<LiveViewListener> mListeners = new ArrayList<LiveViewListener>();

    public void addListener(LiveViewListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(LiveViewListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Iterates the list directly, so a listener must not add or remove listeners from inside
     * onChanged.
     */
    private void notifyListeners(int oldCount, int newCount) {
        for (LiveViewListener listener : mListeners) {
            listener.onChanged(oldCount, newCount);
        }
    }

    public class StopInfo {
        public String name;
    }
}
