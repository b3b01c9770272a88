/*
 * Static builders for the JSON bodies that record a card or payment token against a user; each
 * call fills fresh JSONObjects, so nothing is shared between calls. Every payload carries "userid"
 * from the profile and "processor" set to the given gateway id. Most nest the card or token data
 * under a "token" key, some with a "meta" object of id cards. Any JSONException from put or from
 * parsing id_cards propagates to the caller.
 */
package com.cyridor.app.payment.gateway;

import com.cyridor.devicetracker.datatypes.PersonProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRequests {

    /**
     * Flat payload: userid, token string, processor id and company_id side by side, with no
     * nesting.
     */
    public static JSONObject buildTokenRequestWithCompany(PersonProfile userProfile, String token, int gateway, int companyId) throws JSONException {
        JSONObject metaobj = new JSONObject();
        metaobj.put("userid", userProfile.userId);
        metaobj.put("token", token);
        metaobj.put("processor", gateway);
        metaobj.put("company_id", companyId);
        return metaobj;
    }
    /**
     * Same flat shape as buildTokenRequestWithCompany, minus company_id.
     */
    public static JSONObject buildTokenRequest(PersonProfile userProfile, String token, int gateway) throws JSONException {
        JSONObject metaobj = new JSONObject();
        metaobj.put("userid", userProfile.userId);
        metaobj.put("token", token);
        metaobj.put("processor", gateway);
        return metaobj;
    }

    public static JSONObject buildCardRequest(PersonProfile userProfile, int companyId, String cardholderName, String cardNumber,
                                         String expirationDate, String cvv, String brand, int gateway) throws JSONException {

        // metaobj ends up nested under the "token" key of innertoken, which is the object
        // returned; it carries the full card number, expiry, cvv and cardholder plus the profile's
        // country.
        JSONObject metaobj = new JSONObject();
        JSONObject innertoken = new JSONObject();
        innertoken.put("userid", userProfile.userId);
        innertoken.put("processor", gateway);
        innertoken.put("brand", brand);
        innertoken.put("company_id", companyId);

        metaobj.put("country", userProfile.country);
        metaobj.put("cardnumber", cardNumber);
        metaobj.put("expirationdate", expirationDate);
        metaobj.put("cvv", cvv);
        metaobj.put("cardholder", cardholderName);
        innertoken.put("token", metaobj);
        return innertoken;
    }
    public static JSONObject buildCardTokenRequest(PersonProfile userProfile, String companyId, String token, String cardNumber,
                                              String expirationDate, String brand, String id_cards, int gateway) throws JSONException {
        // companyId arrives as a String here, so company_id is serialized as a JSON string rather
        // than the number buildCardRequest writes.
        JSONObject metaobj = new JSONObject();
        JSONObject innertoken = new JSONObject();
        metaobj.put("userid", userProfile.userId);
        metaobj.put("processor", gateway);
        metaobj.put("brand", brand);
        metaobj.put("company_id", companyId);
        innertoken.put("cardnumber", cardNumber);
        innertoken.put("expirationdate", expirationDate);
        innertoken.put("token", token);
        metaobj.put("token", innertoken);
        JSONObject metajson = new JSONObject();
        // id_cards must be JSON array text; null leaves meta as an empty object, while malformed
        // text makes the JSONArray constructor throw JSONException.
        if (id_cards != null) {
            metajson.put("id_cards", new JSONArray(id_cards));
        }
        metaobj.put("meta", metajson);
        return metaobj;
    }
    /**
     * Result shape: userid, processor and company_id at the top, and a "token" object holding
     * last4, brand and the gateway token string; the full card number is not part of this payload.
     */
    public static JSONObject buildLast4Request(PersonProfile userProfile, String token, String brand, String last4, int gateway, int companyId) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("last4", last4);
        obj.put("brand", brand);
        obj.put("token", token);

        JSONObject metaobj = new JSONObject();
        metaobj.put("token", obj);
        metaobj.put("userid", userProfile.userId);
        metaobj.put("processor",gateway);
        metaobj.put("company_id", companyId);
        return metaobj;
    }

    /**
     * Like buildCardTokenRequest, but the nested token object holds merchant_entity_id,
     * public_key, the profile's email and the token string instead of card number and expiry.
     */
    public static JSONObject buildMerchantTokenRequest(PersonProfile userProfile, String companyId, String token, String merchantId, String publicKey, String brand, String id_cards, int gateway) throws JSONException {
        JSONObject metaobj = new JSONObject();
        JSONObject innertoken = new JSONObject();
        metaobj.put("userid", userProfile.userId);
        metaobj.put("processor", gateway);
        metaobj.put("brand", brand);
        metaobj.put("company_id", companyId);

        innertoken.put("merchant_entity_id", merchantId);
        innertoken.put("public_key", publicKey);
        innertoken.put("email", userProfile.email);
        innertoken.put("token", token);
        metaobj.put("token", innertoken);

        JSONObject metajson = new JSONObject();
        if (id_cards != null) {
            metajson.put("id_cards", new JSONArray(id_cards));
        }
        metaobj.put("meta", metajson);
        return metaobj;
    }

    /**
     * The caller's token object is placed under "token" as given, and meta is always an empty
     * object.
     */
    public static JSONObject buildStoredTokenRequest(
            PersonProfile userProfile,
            String companyId,
            JSONObject token,
            String brand,
            int gateway
    ) throws JSONException {
        JSONObject metaobj = new JSONObject();
        metaobj.put("userid", userProfile.userId);
        metaobj.put("processor", gateway);
        metaobj.put("brand", brand);
        metaobj.put("company_id", companyId);
        metaobj.put("token", token);
        metaobj.put("meta", new JSONObject());
        return metaobj;
    }
}
