/*
 * Wraps a FareDiscount that is read and written through CommonJSONMapper. It exposes the driver
 * and company parts as fractions computed from thousandths. A failed read is recorded in a flag
 * rather than thrown.
 */
package com.cyridor.devicetracker.datatypes;

import com.cyridor.common.data.CommonJSONMapper;
import com.cyridor.common.data.job.fare.FareDiscount;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Discounts implements JsonSerializable {

    private FareDiscount fareDiscount = new FareDiscount();
    private boolean valid = true;

    public Discounts() {
    }

    public Discounts(JSONObject json) {
        fromJSON(json);
    }


    @Override
    public void fromJSON(JSONObject json) {
        try {
            // Goes through a string because the mapper reads text. On IOException the previous
            // fareDiscount is kept and only valid is cleared.
            fareDiscount = CommonJSONMapper.get().readValue(json.toString(), FareDiscount.class);
            valid = true;
        } catch (IOException e) {
            valid = false;
        }
    }

    /**
     * False when the last JSON given could not be read.
     */
    public boolean isValid() {
        return valid;
    }


    @Override
    public JSONObject toJSON() throws JSONException {
        try {
            return new JSONObject(CommonJSONMapper.get().writeValueAsString(fareDiscount));
        } catch (IOException e) {
            // A write failure yields an empty object, not an exception.
            return new JSONObject();
        }
    }

    public boolean hasDiscount() {
        return fareDiscount.driver != 0 || fareDiscount.company != 0;
    }

    public FareDiscount.ApplyStage getApplyStage() {
        return fareDiscount.apply;
    }

    public float applyTotal(float total) {
        // Returns the discount amount, not the reduced total: driver 50 and company 25 on a total
        // of 20 give 20 * 75 / 1000 = 1.5.
        return total * (fareDiscount.driver + fareDiscount.company) / 1000f;
    }

    public float getDriverDiscount() {
        // Thousandths become a fraction: 50 gives 0.05.
        return fareDiscount.driver / 1000f;
    }

    public float getCompanyDiscount() {
        return fareDiscount.company / 1000f;
    }

    public float applyDriverDiscount(float total) {
        return total * fareDiscount.driver / 1000f;
    }

    public float applyCompanyDiscount(float total) {
        return total * fareDiscount.company / 1000f;
    }

    public float getTotalDiscount() {
        return (fareDiscount.driver + fareDiscount.company) / 1000f;
    }

}
