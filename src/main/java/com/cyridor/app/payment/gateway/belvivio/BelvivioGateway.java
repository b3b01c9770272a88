/*
 * Adapts the Belvivio SDK to the PaymentGateway interface: init starts an SDK session and
 * registerCard asks the SDK for a card token. Both answers arrive later through the two listener
 * fields, which are registered during the first init and read state stored on the instance:
 * callback for the session, and pendingCallback with pendingProfile for the token. registerCard
 * fails at once unless the SDK session is already initialized. A generated token is wrapped by
 * PaymentRequests.buildTokenRequest and handed to the waiting PaymentCallback.
 */
package com.cyridor.app.payment.gateway.belvivio;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belvivio.android.callback.GenerateTokenCallback;
import com.belvivio.android.callback.SessionInitCallback;
import com.belvivio.android.factory.Card;
import com.belvivio.android.factory.PMFactory;
import com.belvivio.android.factory.PMPaymentParams;
import com.belvivio.android.service.PMError;
import com.belvivio.android.service.PMManager;
import com.belvivio.android.service.PMService;
import com.cyridor.app.payment.formatter.CardTypeParser;
import com.cyridor.app.payment.gateway.GatewayInitCallback;
import com.cyridor.app.payment.gateway.GatewayType;
import com.cyridor.app.payment.gateway.PaymentCallback;
import com.cyridor.app.payment.gateway.PaymentGateway;
import com.cyridor.app.payment.gateway.PaymentRequests;
import com.cyridor.common.cardpay.IdCard;
import com.cyridor.devicetracker.datatypes.PersonProfile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one card registration at a time. pendingCallback and pendingProfile describe the
 * request whose token is still awaited; they are set together and cleared together.
 */
public class BelvivioGateway implements PaymentGateway{
    public static final int GATEWAY = GatewayType.BELVIVIO.getId();
    public static final boolean REQUIRES_CSC = GatewayType.BELVIVIO.getRequiresCSC();
    public static final boolean REQUIRES_IDENTIFICATION = GatewayType.BELVIVIO.getRequiresIdentification();

    Context context;
    HashSet<CardTypeParser.CardType> cardTypes = new HashSet<CardTypeParser.CardType>();

    /**
     * Every SDK call in this class, initSession and generateToken, uses this same fixed
     * environment.
     */
    private static final PMService.Environment environment = PMService.Environment.TEST;
    /**
     * Set only on the init call that starts the session; later init calls compare their key
     * against it, and generateToken sends it with each card.
     */
    private String key;
    /**
     * Read by sdkInitListener, so the session result goes to whichever callback the starting init
     * call supplied.
     */
    GatewayInitCallback callback;
    PaymentCallback pendingCallback = null;
    PersonProfile pendingProfile = null;

    public BelvivioGateway(Context context) {
        this.context = context;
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
     * When PMManager.isInitialized() is false, this stores the key and callback and registers both
     * listeners, and the result arrives later through sdkInitListener. When it is true, no SDK call
     * is made and the callback is answered at once. It succeeds only if the key equals the one
     * stored on the first run, so a different key never replaces it.
     */
    @Override
    public void init(Activity activity, String publicKey, GatewayInitCallback callback) {
        if(!PMManager.isInitialized()){
            // Without a context no session can be started, so the caller is failed right away
            // instead of waiting for a listener.
            if (context != null) {
                this.key = publicKey;
                this.callback = callback;
                PMManager.initSession(context, environment, key, null, null);
                PMManager.addListener(sdkInitListener);
                PMManager.addListener(cardTokenListener);

                // supported card types
                cardTypes.add(CardTypeParser.CardType.Visa);
                // Added before the SDK answers, so getCardTypes already lists these six while the
                // session is still starting; the HashSet ignores repeats.
                cardTypes.add(CardTypeParser.CardType.MasterCard);
                cardTypes.add(CardTypeParser.CardType.AmericanExpress);
                cardTypes.add(CardTypeParser.CardType.Discover);
                cardTypes.add(CardTypeParser.CardType.JCB);
                cardTypes.add(CardTypeParser.CardType.DinersClub);
            }
            else{
                callback.onInitFailed();
            }
        }
        else{
            // publicKey must not be null here, or equals throws out of init.
            if(publicKey.equals(this.key)){
                callback.onInitialized(this);
            }
            else {
                callback.onInitFailed();
            }
        }
    }

    @Override
    public void registerCard(PersonProfile cardpayProfile, int company, String holdername, String number, String exp, String csc,ArrayList<IdCard> idCards, PaymentCallback callback) {
        try{
            // This checks the SDK session, not that init on this instance succeeded.
            if(!PMManager.isInitialized()){
                throw new Exception("Gateway not initailized");
            }

            // four-digit year: current century followed by the "YY" of the "MM/YY" expiry
            String year = (
                Integer.toString(
                    Calendar.getInstance().get(
                        Calendar.YEAR
                    )
                ).substring(0, 2)
            );
            // exp must be "MM/YY". If the current year starts with "20" and exp is "07/31", year
            // becomes "2031" and the month passed is "07". A shorter or null exp throws here and
            // reaches onFailure.
            year += exp.substring(3, 5);

            Card newCard = PMFactory.createCard(holdername, number, exp.substring(0, 2), year, csc);
            // transaction params
            PMPaymentParams paymentParams = PMFactory.createPaymentParams("EUR", 100, null);
            
            // This check runs after the card is built, so a second request fails with onFailure
            // and leaves the first one's pending state untouched.
            if(pendingCallback != null){
                throw new Exception("Token generate already in progress");
            }
            pendingCallback = callback;
            pendingProfile = cardpayProfile;
            // The token comes back through cardTokenListener, not here. pendingProfile is kept so
            // the token can be tied to this profile.
            PMManager.generateToken(context, newCard, paymentParams, environment, key);

        }
        catch(Exception e){
            callback.onFailure(e);
        }
    }


    @Override
    public boolean requiresCSC() {
        return REQUIRES_CSC;
    }

    SessionInitCallback sdkInitListener = new SessionInitCallback() {
        @Override
        public void onSessionInit(String deviceId) {
            // deviceId is not kept; only the outcome is passed on.
            Log.d("Belvivio", "Succesfully initialized sdk");

            // The null check covers a session answer that arrives when no callback was stored.
            if(callback != null) callback.onInitialized(BelvivioGateway.this);
        }

        @Override
        public void onSessionInitError(PMError error) {
            Log.d("Belvivio", error.getMessage());

            if(callback != null) callback.onInitFailed();
        }
    };

    GenerateTokenCallback cardTokenListener = new GenerateTokenCallback() {
        @Override
        public void onTokenGenerated(String token) {
            // A token with no request waiting, or one already answered, is ignored.
            if(pendingCallback == null) return;
            try{
                JSONObject builtToken = PaymentRequests.buildTokenRequest(pendingProfile, token, GATEWAY);
                pendingCallback.onSuccess(builtToken);
            }
            catch(JSONException e){
                pendingCallback.onFailure(e);
            }
            finally {
                // Cleared in finally so a failure while building the request still frees the slot
                // for the next registerCard.
                pendingCallback = null;
                pendingProfile = null;
            }
        }

        @Override
        public void onGenerateTokenError(PMError error) {
            if(pendingCallback == null) return;
            // Only the HTTP status and bridge code are logged; the caller gets an exception with
            // an empty message.
            Log.d("Belvivio", "http: "+error.getHttpStatus()+" bridge: "+error.getBridgeCode());
            pendingCallback.onFailure(new Exception(""));
            pendingCallback = null;
            pendingProfile = null;
        }
    };
}
