package com.cyridor.app.payment.gateway;

import org.json.JSONObject;

/**
 * Result of a gateway's registerCard: the request body built by PaymentRequests, or the cause of
 * the failure.
 */
public interface PaymentCallback {
    void onSuccess(JSONObject result);
    void onFailure(Exception e);
}
