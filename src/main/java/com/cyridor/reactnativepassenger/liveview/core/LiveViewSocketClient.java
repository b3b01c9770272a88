/*
 * Fetches the vehicle details that LiveViewBase batches up. sendRequests sends them through this
 * class's own LiveViewRequests with itself as the callback. A successful GET_VEHICLEINFOS reply
 * goes to handleVehicleInfos, and a failure drops the whole pending batch. Replies for other
 * request names are ignored.
 */
package com.cyridor.reactnativepassenger.liveview.core;

import android.os.Handler;

import com.cyridor.devicetracker.protocol.live.LiveProtocol;
import com.cyridor.network.ErrorSink;
import com.cyridor.network.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LiveViewSocketClient extends LiveViewBase implements ResultCallback {
    LiveViewRequests requests;
    Handler mHandler = new Handler();


    public LiveViewSocketClient(LiveViewRequests.HostProvider hostProvider, ErrorSink errorSink) {
        this.requests = new LiveViewRequests(hostProvider, errorSink);
    }



    public void onSuccess(String requestName, Object userData, JSONObject response) {
        switch (LiveProtocol.Request.fromName(requestName)) {
            case GET_VEHICLEINFOS:
                handleVehicleInfos(response);
                break;
            default:
                break;
        }
    }

    public int onFailure(String requestName, Object userData, int statusCode) {
        switch (LiveProtocol.Request.fromName(requestName)) {
            case GET_VEHICLEINFOS:
                // Clearing every pending id and the scheduled flag lets the next lookup of any of
                // them queue a fresh request instead of waiting on the failed one.
                pendingIds.clear();
                requestScheduled = false;
                break;
            default:
                break;
        }
        return statusCode;
    }

    @Override
    protected void sendRequests(HashMap<Integer,ArrayList<Integer>> allIds) {
        requests.requestVehicleInfos(allIds,this);
    }
}
