/*
 * Turns card details into a PaymentWall token and then into a merchant token request for the
 * caller. init parses the JSON config, keeping public_key and the config itself for
 * merchant_entity_id, and sets the accepted card types. registerCard sends the raw card fields
 * through PaymentWallTokenClient. It passes a second, masked copy of the fields as the request's
 * data object and completes asynchronously when the token response arrives. Tokenizing and parsing
 * failures reach the caller as PaymentCallback.onFailure with a generic exception.
 */
package com.cyridor.app.payment.gateway.paymentwall;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cyridor.app.payment.formatter.CardTypeParser;
import com.cyridor.app.payment.gateway.GatewayInitCallback;
import com.cyridor.app.payment.gateway.GatewayType;
import com.cyridor.app.payment.gateway.PaymentCallback;
import com.cyridor.app.payment.gateway.PaymentGateway;
import com.cyridor.app.payment.gateway.PaymentRequests;
import com.cyridor.common.cardpay.IdCard;
import com.cyridor.devicetracker.datatypes.PersonProfile;
import com.cyridor.network.ErrorSink;
import com.cyridor.network.ResultCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentWallGateway implements PaymentGateway {

    public static final int GATEWAY = GatewayType.PAYMENTWALL.getId();
    public static final boolean REQUIRES_CSC = GatewayType.PAYMENTWALL.getRequiresCSC();
    public static final boolean REQUIRES_IDENTIFICATION = GatewayType.PAYMENTWALL.getRequiresIdentification();
    private String TAG = getClass().getName();
    public HashSet<CardTypeParser.CardType> cardTypes = new HashSet<>();

    private JSONObject config;
    private PaymentWallTokenClient tokenClient;
    private String publicKey;
    private Context context;

    public PaymentWallGateway(Context context) {
    }

    @Override
    public void init(Activity context, String config, GatewayInitCallback callback) {
        try {
            this.config = new JSONObject(config);
            // optString does not throw when public_key is missing, so only a malformed config
            // reaches onInitFailed.
            publicKey = this.config.optString("public_key");
            cardTypes.add(CardTypeParser.CardType.Visa);
            cardTypes.add(CardTypeParser.CardType.MasterCard);
            cardTypes.add(CardTypeParser.CardType.AmericanExpress);

            callback.onInitialized(this);
        } catch (JSONException e) {
            callback.onInitFailed();
        }
        // context is stored after the callback has already run, on both the success and failure
        // paths.
        this.context = context;
    }

    @Override
    public void registerCard(final PersonProfile userProfile, final int companyId, String cardholderName, String cardNumber, String cardexpiry, String cvv, ArrayList<IdCard> idCards, final PaymentCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        String exp_year = null;
        String exp_month = null;

        // Expiry is expected as MM/YY. The year is the first two digits of the current year plus
        // YY, so "11/27" gives month "11" and a year ending in "27". Any other length leaves both
        // fields null.
        if (cardexpiry != null && cardexpiry.length() == 5) {
            exp_year = Integer.toString(calendar.get(Calendar.YEAR)).substring(0, 2) + cardexpiry.substring(3, 5);
            exp_month = cardexpiry.substring(0, 2);
        }

        params.put("public_key", publicKey);
        params.put("card[number]", cardNumber);
        params.put("card[exp_month]", exp_month);
        params.put("card[exp_year]", exp_year);
        params.put("card[cvv]", cvv);

        // requestData copies the real card fields, adds the masked number and company id, and is
        // passed to createToken as the request's data object.
        final HashMap<String, String> requestData = new HashMap<>(params);
        requestData.put("number", maskCardNumber(cardNumber));
        requestData.put("company_id", Integer.toString(companyId));

        // A failed request reaches the caller once, through the ResultCallback. Status codes are
        // ignored here.
        ErrorSink errorSink = new ErrorSink() {
            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onStatusCode(int statusCode) {

            }
        };
        new PaymentWallTokenClient(errorSink).createToken(params, new ResultCallback() {
            @Override
            public void onSuccess(String method, Object data, JSONObject responseJson) {
                try {
                    // The token response must hold card.type and token, and the config must hold
                    // merchant_entity_id. Any missing field ends in the deserialize failure.
                    JSONObject responseBody = responseJson.getJSONObject("card");
                    String cardType = responseBody.getString("type");
                    JSONObject m = PaymentRequests.buildMerchantTokenRequest(userProfile, Integer.toString(companyId), responseJson.getString("token"),
                            PaymentWallGateway.this.config.getString("merchant_entity_id"), publicKey, cardType, null, GATEWAY);
                    callback.onSuccess(m);
                } catch (JSONException e) {
                    callback.onFailure(new Exception("Unable to deserialize returned JSON"));
                }
            }


            @Override
            public int onFailure(String method, Object data, int result) {
                // result is the error code set by the token client's response handler; it is
                // logged, then returned as given.
                Log.e(TAG, "Card registration error: " + Integer.toString(result));
                callback.onFailure(new Exception("Unable to tokenize"));
                return result;
            }
        }, requestData);
    }

    @Override
    public HashSet<CardTypeParser.CardType> getCardTypes() {
        return cardTypes;
    }

    @Override
    public void setCardTypes(HashSet<CardTypeParser.CardType> cardTypes) {
        // nop
    }

    // Replaces the 5th to 12th characters with 'X'
    private String maskCardNumber(String cardNumber) {
        // Example: "4111111111111111" becomes "4111XXXXXXXX1111". A number of twelve or fewer
        // characters keeps only its first four. Null or empty input gives an empty string.
        if (cardNumber == null || cardNumber.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(cardNumber);

        int charCounter = 0;
        for (int i = 0; i < sb.length(); i++) {
            if (charCounter > 3 && charCounter < 12) {
                sb.setCharAt(i, 'X');
            }
            charCounter++;
        }
        return sb.toString();
    }

    @Override
    public boolean requiresCSC() {
        return REQUIRES_CSC;
    }
}
