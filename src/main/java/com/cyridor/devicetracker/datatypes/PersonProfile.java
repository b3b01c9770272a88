/*
 * Holds a person's profile (ids, names, contact details and phone/email verification states) and
 * converts it to and from a JSONObject. fromJSON fills the fields from an object whose keys are
 * the constants below, and toJSONObject writes them back under the same keys, with each
 * VerificationStatus carried as its number. The name helpers build display strings from firstName
 * and lastName. The password field is neither read by fromJSON nor written by toJSONObject.
 */
package com.cyridor.devicetracker.datatypes;

import java.util.HashMap;

import org.slf4j.LoggerFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonProfile {
    public long userId=0;
    public int companyId=0;
    public String firstName="";
    public String lastName="";
    public String email="";
    public String phone="";
    public String country="";
    public String password = "";

    public VerificationStatus phoneStatus = VerificationStatus.unverified;
    public VerificationStatus emailStatus = VerificationStatus.unverified;

    public int unusedCounterA =0;
    public int unusedCounterB =0;
    public int unusedMarker =-1;

    public final static String ID_KEY = "id";
    public final static String EMAIL_STATUS_KEY = "email_status";
    public final static String COMPANY_ID_KEY = "company_id";
    public final static String FIRST_NAME_KEY = "first_name";
    public final static String LAST_NAME_KEY = "last_name";
    public final static String COUNTRY_KEY = "country";
    public final static String PHONE_KEY = "phone";
    public final static String EMAIL_KEY = "email";
    public final static String PWD_KEY = "pwd";
    public final static String PHONE_STATUS_KEY = "phone_status";

    /**
     * Each status carries a fixed number, and that number is what goes into the JSON; fromNum maps
     * it back.
     */
    public enum VerificationStatus{
        unverified(0),
        pending(1),
        verified(2);

        public final int num;

        VerificationStatus(int num)
        {
            this.num = num;
        }

        /**
         * Filled once by the static block below from values(), so each of the three numbers maps
         * to its constant.
         */
        static HashMap<Integer,VerificationStatus> BY_NUM = new HashMap<Integer,VerificationStatus>();

        static
        {
            for(VerificationStatus vs : VerificationStatus.values())
            {
                BY_NUM.put(vs.num, vs);
            }
        }

        /**
         *
         * @param num numeric status
         * @return verification status, unverified for unknown numbers
         */
        public static VerificationStatus fromNum(int num)
        {

            // A number with no entry, such as 5, gives null here and falls back to unverified.
            VerificationStatus vs = BY_NUM.get(num);

            return vs==null ? VerificationStatus.unverified : vs;
        }

    }

    /**
     *
     * @return short name
     */
    public String getShortName()
    {
        // Gives the first name plus the initial of the last name, e.g. "Ann" and "Lee" give "Ann
        // L."; with an empty last name it gives just "Ann".
        return  firstName + (lastName.length() > 0?" "+ lastName.charAt(0)+".":"");
    }

    /**
     *
     * @return full-name
     */
    public String getFullName()
    {
        // Puts the last name first when there is one, e.g. "Ann" and "Lee" give "Lee, Ann", and an
        // empty last name gives "Ann".
        return (lastName.length() > 0?lastName +", ":"")+ firstName;
    }

    /**
     * @param obj data, ignored when null
     * @throws JSONException ex
     */
    public void fromJSON(JSONObject obj) throws JSONException {
        if (obj == null)
            return;
        // A missing id or company id becomes 0, but the five string keys below use getString and
        // throw JSONException when absent, leaving the fields read so far already changed.
        userId = obj.optLong(ID_KEY,0);
        companyId = obj.optInt(COMPANY_ID_KEY,0);
        email = obj.getString(EMAIL_KEY);
        firstName = obj.getString(FIRST_NAME_KEY);
        lastName = obj.getString(LAST_NAME_KEY);
        phone = obj.getString(PHONE_KEY);
        country = obj.getString(COUNTRY_KEY);
        // A missing status key reads as 0 through optInt, which fromNum turns into unverified.
        phoneStatus = VerificationStatus.fromNum(obj.optInt(PHONE_STATUS_KEY));
        emailStatus = VerificationStatus.fromNum(obj.optInt(EMAIL_STATUS_KEY));
    }

    /**
     * @return json
     */
    public JSONObject toJSONObject() {
        // A JSONException during the puts is logged rather than thrown, so the caller may get an
        // object holding only the keys written before the failure.
        JSONObject obj = new JSONObject();

        try {
            obj.put(ID_KEY, userId);
            obj.put(COMPANY_ID_KEY, companyId);
            obj.put(FIRST_NAME_KEY, firstName);
            obj.put(LAST_NAME_KEY, lastName);
            obj.put(PHONE_KEY, phone);
            obj.put(EMAIL_KEY, email);
            obj.put(COUNTRY_KEY, country);
            obj.put(PHONE_STATUS_KEY, phoneStatus.num);
            obj.put(EMAIL_STATUS_KEY,emailStatus.num);
        } catch (JSONException e) {
            LoggerFactory.getLogger(getClass()).error("JSONException: " + e.toString());
        }
        return obj;
    }
}
