/*
 * Holds the five card fields read from a JavaScript map; isValid is true only when all five are
 * present.
 */
package com.cyridor.payment.model;

import java.util.HashMap;

// POJO for card details
public class CardDetails {
    public String number;
    public String holder;
    public String expDate;
    public String cvv;
    public String id;

    public CardDetails(HashMap<String, Object> cardDetails) {
        // Each value is cast to String, so a non-string entry throws ClassCastException and a
        // missing key leaves the field null.
        this.number = (String) cardDetails.get("number");
        this.holder = (String) cardDetails.get("holder");
        this.expDate = (String) cardDetails.get("expDate");
        this.cvv = (String) cardDetails.get("cvv");
        this.id = (String) cardDetails.get("id");
    }

    public boolean isValid() {
        // Only null is checked, so empty strings pass.
        if(number == null) {
            return false;
        }
        if(holder == null) {
            return false;
        }
        if(expDate == null) {
            return false;
        }
        if(cvv == null) {
            return false;
        }
        if(id == null) {
            return false;
        }

        return true;
    }
}
