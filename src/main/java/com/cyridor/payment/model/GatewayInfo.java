package com.cyridor.payment.model;

import java.util.HashMap;

// POJO for the payment gateway passed as a readablemap from js
public class GatewayInfo {
    public int id;
    public String key;

    /**
     * JavaScript numbers arrive as Double. A missing id becomes 0.
     */
    public GatewayInfo(HashMap<String, Object> gatewayInfo) {
        this.id = gatewayInfo.containsKey("id") ? ((Double) gatewayInfo.get("id")).intValue() : 0;
        this.key = (String) gatewayInfo.get("key");
    }

    /**
     * An id of 0 counts as missing; the key must be non-null.
     */
    public boolean isValid() {
        return id != 0 && key != null;
    }
}
