/*
 * Holds a fare's product id, type, category, price, currency and optional extra JSON object, and
 * copies these to and from a JSONObject under the short keys held in the static fields.
 */
package com.cyridor.devicetracker.fare;

import org.json.JSONException;
import org.json.JSONObject;

public class FareInfo
{
    /**
     * These keys are not final, so reassigning one changes both writing and reading.
     */
    public static String JS_TYPE = "type";
    public static String PID_KEY = "pid";
    public static String PRICE_KEY = "price";
    public static String CURRENCY_KEY = "currency";

    public static final int TYPE_NONE = 0;
    public static final int TYPE_STANDARD = 1;

    public static String CATEGORY_KEY = "cat";

    public static String WF_KEY = "wf";
    public static final int NO_VALUE = -1;

    public long productId = 0;
    public int mType = 0;
    public int category = 0;

    public float price = 0;
    public String currency = "";

    public JSONObject extras = null;

    public FareInfo() {}

    public FareInfo(JSONObject jfi)
    {
        readJSON(jfi);
    }

    public JSONObject toJSONObject()
    {
        JSONObject jfi = new JSONObject();
        try
        {
            // A zero product id is left out, and readJSON's optLong reads the absent key back as
            // 0.
            if (productId != 0)
                jfi.putOpt(PID_KEY,productId);
            jfi.putOpt(PRICE_KEY,price);
            jfi.putOpt(CURRENCY_KEY,currency);
            jfi.putOpt(JS_TYPE, mType);
            jfi.putOpt(CATEGORY_KEY,category);
            // putOpt skips a null value, so no "wf" key is written when extras is null.
            jfi.putOpt(WF_KEY,extras);


        } catch (JSONException jse) {
            System.out.println("JSONException: " + jse.toString());
        }

        return jfi;
    }

    public void readJSON(JSONObject jfi)
    {
        // Null input leaves every field as it was.
        if (jfi==null) return;
        productId = jfi.optLong(PID_KEY);
        // Missing numbers, the price too, read as 0 and currency reads as "".
        price = (float)jfi.optDouble(PRICE_KEY, 0);
        currency = jfi.optString(CURRENCY_KEY);
        mType = jfi.optInt(JS_TYPE);
        category = jfi.optInt(CATEGORY_KEY);
        extras = jfi.optJSONObject(WF_KEY);
    }

    /**
     * Unlike the constructor, a null object gives null rather than a default FareInfo.
     */
    public static FareInfo parse(JSONObject jfi)
    {
        if (jfi!=null)
        {
            FareInfo fpi = new FareInfo();
            fpi.readJSON(jfi);
            return fpi;
        }
        else
        {
            return null;
        }
    }
}
