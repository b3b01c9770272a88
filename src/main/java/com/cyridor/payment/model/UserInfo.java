/*
 * Fills the inherited PersonProfile fields from a JavaScript map and reports whether the fields
 * that card registration needs are present.
 */
package com.cyridor.payment.model;

import com.cyridor.devicetracker.datatypes.PersonProfile;

import java.util.HashMap;

// POJO wrapper for user data passed as a readablemap from js
public class UserInfo extends PersonProfile {

    public UserInfo(HashMap<String, Object> credentials) {
        // Numbers arrive from the JS map as Double and are truncated by intValue, so 42.0 becomes
        // 42; an absent id or company_id becomes 0.
        this.userId = credentials.containsKey("id") ? ((Double)credentials.get("id")).intValue() : 0;
        this.companyId = credentials.containsKey("company_id") ? ((Double) credentials.get("company_id")).intValue() : 0;
        this.email = (String) credentials.get("email");
        this.firstName = (String) credentials.get("first_name");
        this.lastName = (String) credentials.get("last_name");
        this.phone = (String) credentials.get("phone");
        this.country = (String) credentials.get("country");
    }

    public boolean isValid() {
        // A userId of 0 counts as missing; companyId is not checked, and the strings are checked
        // only for null.
        if(this.userId == 0) {
            return false;
        }
        if(this.email == null) {
            return false;
        }
        if(this.firstName == null) {
            return false;
        }
        if(this.lastName == null) {
            return false;
        }

        if(this.phone == null) {
            return false;
        }

        if(this.country == null) {
            return false;
        }

        return true;

    }

}
