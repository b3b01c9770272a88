/*
 * Seat, bag and wc counts carried as three flat integer fields inside a larger JSON object.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONException;
import org.json.JSONObject;

public class CapacityInfo {
    public static final String CAPACITY_KEY = "capacity";
    public static final String CAPACITY_BAGS_KEY = "capacity_bags";
    public static final String CAP_WC_KEY = "cap_wc";


    public int capacity = 4;
    public int capacityBags = 4;
    public int capacityWc = 0;

    public CapacityInfo() {
    }

    public void fromJSON(JSONObject json) {
        // Missing keys fall back to the same values as the field initializers: 4, 4 and 0.
        capacity = json.optInt(CAPACITY_KEY, 4);
        capacityBags = json.optInt(CAPACITY_BAGS_KEY, 4);
        capacityWc = json.optInt(CAP_WC_KEY, 0);
    }

    /**
     * Writes into the caller's object instead of returning a new one, so these keys sit beside the
     * caller's own fields.
     */
    public void toJSON(JSONObject json) throws JSONException {
        json.put(CAPACITY_KEY, capacity);
        json.put(CAPACITY_BAGS_KEY, capacityBags);
        json.put(CAP_WC_KEY, capacityWc);
    }

}
