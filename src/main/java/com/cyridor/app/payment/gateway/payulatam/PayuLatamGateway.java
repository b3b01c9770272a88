/*
 * Registers cards with the PayU token service over HTTP through PayuLatamService. init reads a
 * public key and account id from a JSON config string and reports success at once, with no network
 * call. registerCard splits the MM/YY expiry and builds two maps: the card fields sent as query
 * parameters, and a copy with a masked number plus company and id-card data that travels as
 * userdata. A TokenCallback made for each request receives the reply, rejects it if it carries an
 * error_code listed in errorCodes or has no token, and otherwise passes a request built by
 * PaymentRequests.buildCardTokenRequest to the caller's PaymentCallback.
 */
package com.cyridor.app.payment.gateway.payulatam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cyridor.app.manager.PaymentManager;
import com.cyridor.app.utils.JsonUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state in the gateway. Each registerCard gets its own TokenCallback, so a
 * second registration is not refused while one is running.
 */
public class PayuLatamGateway implements PaymentGateway {

    public static final String TAG = "PayuLatam";
    public static final int GATEWAY = GatewayType.PAYULATAM.getId();
    public static final boolean REQUIRES_CSC = GatewayType.PAYULATAM.getRequiresCSC();
    public static final boolean REQUIRES_IDENTIFICATION = GatewayType.PAYULATAM.getRequiresIdentification();

    /**
     * Both stay empty until init runs and are sent as they are with every token request.
     */
    private String publicKey = "";
    private String ACCOUNT_ID = "";
    PaymentManager paymentManager;
    public HashSet<CardTypeParser.CardType> cardTypes = new HashSet<CardTypeParser.CardType>();
    private HashMap<Integer, String> errorCodes = new HashMap<Integer, String>();
    CardTypeParser mCardTypeParser = new CardTypeParser();

    public PayuLatamGateway(Context context){
        // Filled here so TokenCallback can look codes up from the very first reply.
        initErrorCodes();
    }

    @Override
    public void init(Activity activity, String config, GatewayInitCallback callback) {
        try {
            // Only a config that is not a JSON object fails; optString returns "" for a missing
            // key, so {"public_key":"k"} still initializes with an empty account id.
            JSONObject keys = new JSONObject(config);
            publicKey = keys.optString("public_key");
            ACCOUNT_ID = keys.optString("account_id");
            // The HashSet ignores repeats, so calling init again leaves six entries.
            cardTypes.add(CardTypeParser.CardType.Visa);
            cardTypes.add(CardTypeParser.CardType.MasterCard);
            cardTypes.add(CardTypeParser.CardType.AmericanExpress);
            cardTypes.add(CardTypeParser.CardType.Discover);
            cardTypes.add(CardTypeParser.CardType.JCB);
            cardTypes.add(CardTypeParser.CardType.DinersClub);

            callback.onInitialized(this);
        }
        catch(JSONException e){
            Log.d(TAG, "Unable to deserialize jsonKeys");
            e.printStackTrace();
            callback.onInitFailed();
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void registerCard(PersonProfile cardpayProfile, int company, String holdername, String cardNumber, String exp,String cvv,ArrayList<IdCard> idCards, PaymentCallback callback) {
        try {
            Calendar calendar = Calendar.getInstance();

            String month = null;
            String year = null;
            // Only a five-character exp is split. Anything else leaves month and year null, and
            // both are then sent as "" and rebuilt later as "/".
            if ((exp != null) && (exp.length() == 5)) {
                year = Integer.toString(calendar.get(Calendar.YEAR)) .substring(0, 2);
                year +=exp.substring(3, 5);
                month = exp.substring(0, 2);
            }

            HashMap<String, String> card = new HashMap<String, String>();
            card.put("number", cardNumber);
            card.put("exp_month", month == null ? "" : month);
            card.put("exp_year", year == null ? "" : year);
            card.put("name_card", holdername);
            // A null profile throws here, before any request is made, and the caller gets it
            // through onFailure.
            card.put("payer_id", Long.toString(cardpayProfile.userId));
            // The detected type's enum name is upper-cased, so MasterCard is sent as "MASTERCARD".
            card.put("method", CardTypeParser.CardType.fromNumber(cardNumber, cardTypes).name().toUpperCase());

            // This copy is passed back as userdata to TokenCallback. It holds the masked number
            // plus company_id and id_cards, which are not sent to PayU. TokenCallback reads these
            // same keys, so renaming one here changes the token request it builds. id_cards is
            // absent when idCards is null, and that request then gets null for it.
            HashMap<String, String> requestData = new HashMap<String, String>(card);
            // Overwrites the plain number copied from card, so only the PayU request sees the full
            // number.
            requestData.put("number", maskNumber(cardNumber));
            requestData.put("company_id", Integer.toString(company));
            if(idCards != null){
                JSONArray idCardsArray = new JSONArray();
                for(IdCard c : idCards){
                    idCardsArray.put(JsonUtils.toJsonObject(c));
                }
                requestData.put("id_cards", idCardsArray.toString());
            }

            // The request is asynchronous: registerCard returns before any reply, and the result
            // reaches the caller only through TokenCallback.
            new PayuLatamService(new ErrorSink() {
                @Override
                public void onStatusCode(int code) {
                }
                // a failed request reaches the caller once, through TokenCallback.onFailure
                @Override
                public void onError(int code) {
                }
            }).requestToken(publicKey, ACCOUNT_ID, card, new TokenCallback(cardpayProfile, callback), requestData);


        }
        catch (Exception e) {
            callback.onFailure(e);
        }
    }

    /**
     * Holds the profile and caller callback for one request, so replies to concurrent
     * registrations cannot be mixed up.
     */
    class TokenCallback implements ResultCallback {

        final PaymentCallback callback;
        final PersonProfile profile;

        TokenCallback(PersonProfile profile, PaymentCallback callback){
            this.callback = callback;
            this.profile = profile;
        }

        @Override
        public void onSuccess(String method, Object userdata, JSONObject json) {
            try {
                // optInt gives -1 when error_code is missing. A code present in errorCodes fails
                // the reply, while a code not in that map falls through to the token check.
                int error = json.optInt("error_code", -1);
                if(error != -1 && errorCodes.get(error) != null){
                    Log.d(TAG, "Error " + error + ": " + errorCodes.get(error));
                    throw new Exception("Unable to tokenize");
                }

                String token = json.optString("token");
                // userdata is the requestData map from registerCard, so "number" here is the
                // masked form.
                HashMap<String, String> cardData = (HashMap<String, String>)userdata;
                // optString returns "" for a missing token, so the length check covers absence as
                // well.
                if(token == null || token.length() == 0)
                {
                    throw new Exception("Unable to tokenize");
                }
                // The expiry is rebuilt as "MM/YYYY", for example "07/2031", from the values split
                // in registerCard.
                callback.onSuccess(
                    PaymentRequests.buildCardTokenRequest(
                        profile,
                        cardData.get("company_id"),
                        token,
                        cardData.get("number"),
                        cardData.get("exp_month") + "/" + cardData.get("exp_year"),
                        cardData.get("method"),
                        cardData.get("id_cards"),
                        GATEWAY
                    )
                );
            }
            catch (Exception e) {
                callback.onFailure(e);
            }

        }

        @Override
        public int onFailure(String method, Object userdata, int code) {
            // Reached when no JSON could be read from the reply; the code is logged and returned,
            // and the caller sees only a generic message.
            Log.d(TAG, "Card registration error: " + Integer.toString(code));
            callback.onFailure(new Exception("Unable to tokenize"));
            return code;
        }
    }

    /**
     * Replaces the characters at positions 4 to 11 with X, keeping the first four and everything
     * after the twelfth: "1234567890123456" becomes "1234XXXXXXXX3456". A ten-character input
     * keeps only its first four characters visible.
     */
    private String maskNumber(String cardnumber) {
        if(cardnumber == null || cardnumber.length() == 0) return "";
        StringBuilder sb = new StringBuilder(cardnumber);
        int iteration = 0;
        for(int c = 0; c < sb.length(); c++){
            // iteration rises in step with c, so it equals the current position.
            if(iteration > 3 && iteration < 12){
                sb.setCharAt(c, 'X');
            }
            iteration++;
        }
        return sb.toString();
    }

    @Override
    public HashSet<CardTypeParser.CardType> getCardTypes() {
        return cardTypes;
    }

    @Override
    public void setCardTypes(HashSet<CardTypeParser.CardType> cardTypes) {
        this.cardTypes = cardTypes;
    }

    /**
     * Keys are the error_code values checked in TokenCallback. Being present in this map is
     * enough to fail the reply, and the text is only logged.
     */
    public void initErrorCodes(){
        errorCodes.put(0, "This franchise is not available for use.");
        errorCodes.put(1, "Please check your credit card data and make sure everything is correct.");
        errorCodes.put(2, "The document must be 5 to 30 digits long.");
        errorCodes.put(3, "Please check that the expiration date is valid.");
        errorCodes.put(4, "The payers ID is not configurated.");
        errorCodes.put(5, "You must select a payment method.");
        errorCodes.put(6, "An unexpected error has occurred. This could be due to connectivity issues, please try again. If you still have problems, please contact us!");
        errorCodes.put(7, "The initial configuration is incorrect.");
        errorCodes.put(8, "An unexpected error has occurred");
        errorCodes.put(9, "Unknown credit card type.");
        errorCodes.put(10, "The credit card does not match the franchise selected.");
        errorCodes.put(11, "Select your franchise.");
        errorCodes.put(12, "The public key your using is not valid.");
        errorCodes.put(13, "Your public key is not configurated");
        errorCodes.put(14, "Your Account ID is not configurated");
        errorCodes.put(15, "The franchise DIV is not configurated");
        errorCodes.put(16, "The account id your using is not valid");
        errorCodes.put(17, "You must use a valid  account id and a public key");
        errorCodes.put(18, "Make sure you are sending the required parameters  (Name, Franchise, credit card number and expiration date)");
        errorCodes.put(19, "You do not have credit card as an active payments method for tokenization");
    }

    @Override
    public boolean requiresCSC() {
        return REQUIRES_CSC;
    }

}
