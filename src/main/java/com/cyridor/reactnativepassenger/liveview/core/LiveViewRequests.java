/*
 * Builds the JSON parameters for the two live-view queries and sends them with JsonService.sendGet
 * to the host's /TaxiServer/live endpoint. Callers supply the ResultCallback that receives the
 * reply, which is matched by request name.
 */
package com.cyridor.reactnativepassenger.liveview.core;

import com.cyridor.devicetracker.datatypes.Bounds;
import com.cyridor.devicetracker.protocol.live.LiveProtocol;
import com.cyridor.network.ErrorSink;
import com.cyridor.network.JsonService;
import com.cyridor.network.ResultCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveViewRequests extends JsonService implements LiveProtocol {
    final HostProvider hostProvider;

    public interface HostProvider {
        String getHost();
    }

    public LiveViewRequests(HostProvider hostProvider, ErrorSink errorListener) {
        super(errorListener);
        this.hostProvider = hostProvider;
    }

    /**
     * Sends the bounds and app_id. userData goes to sendGet with the request, and the poller uses
     * it to carry its tick id. On a JSONException the stack trace is printed and no request is
     * sent.
     */
    public void requestVehicleLocations(Bounds bounds, String appId, ResultCallback listener, Object userData)
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bounds",bounds.toJSON());
            jsonObject.put("app_id", appId);
            sendGet(LiveProtocol.Request.GET_VEHICLELOCATIONS.name, jsonObject, listener, userData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: {3: [7, 9]} is sent as {"co": [{"cid": 3, "vids": [7, 9]}]}. The ids array is put
     * into the company object before it is filled; this works because JSONObject keeps the array
     * itself, not a copy.
     */
    public void requestVehicleInfos(Map<Integer,ArrayList<Integer>> vehicleIds, ResultCallback listener)
    {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<Integer,ArrayList<Integer>> entry:vehicleIds.entrySet()) {
                JSONObject company = new JSONObject();
                JSONArray idsArray = new JSONArray();
                company.put("cid",entry.getKey());
                company.put("vids",idsArray);
                for (Integer i:entry.getValue()) {
                    idsArray.put(i);
                }
                jsonArray.put(company);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("co",jsonArray);
            sendGet(Request.GET_VEHICLEINFOS.name, jsonObject, listener, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected String getUrl() {
        return hostProvider.getHost() + "/TaxiServer/live";
    }
}
