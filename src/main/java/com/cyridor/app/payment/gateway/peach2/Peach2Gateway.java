/*
 * Connects the app's card registration to Peach Payments through a background payment service that
 * Peach2ServiceManager starts and binds. init must run first: it fills the supported card types,
 * parses the app keys from JSON and binds the service, and reports readiness through the
 * GatewayInitCallback. registerCard then splits the expiry, maps the card number to a Peach brand
 * name and asks the manager for a token. When the manager's result comes back, it builds a token
 * request from the stored app keys. Both steps report to their callers only through callbacks.
 */
package com.cyridor.app.payment.gateway.peach2;

import android.app.Activity;
import android.content.Context;

import com.cyridor.app.utils.JsonUtils;
import com.cyridor.app.payment.formatter.CardTypeParser;
import com.cyridor.app.payment.gateway.GatewayInitCallback;
import com.cyridor.app.payment.gateway.GatewayType;
import com.cyridor.app.payment.gateway.PaymentCallback;
import com.cyridor.app.payment.gateway.PaymentGateway;
import com.cyridor.app.payment.gateway.PaymentRequests;
import com.cyridor.app.payment.gateway.peach.PeachCardToken;
import com.cyridor.app.payment.gateway.peach.PeachGateway;
import com.cyridor.common.cardpay.IdCard;
import com.cyridor.devicetracker.datatypes.PersonProfile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;

public class Peach2Gateway implements PaymentGateway {

    /**
     * Gateway id and CSC flag both come from the PEACHPAYMENTS entry of GatewayType, so they
     * follow that enum.
     */
    public static final int GATEWAY = GatewayType.PEACHPAYMENTS.getId();
    public static final boolean REQUIRES_CSC = GatewayType.PEACHPAYMENTS.getRequiresCSC();

    /**
     * Public and replaceable through setCardTypes; init adds the five brands to whatever set is
     * current at that moment.
     */
    public HashSet<CardTypeParser.CardType> cardTypes = new HashSet<>();
    /**
     * Maps card types to the brand strings passed to createToken; only these five types have
     * entries.
     */
    private HashMap<CardTypeParser.CardType, String> cardTypeToPeachFormat;

    CardTypeParser mCardTypeParser;
    private PeachGateway.PeachAppKeys appKeys;
    /**
     * Kept so the anonymous service callback in init can hand this instance to onInitialized.
     */
    private Peach2Gateway gateway;

    Peach2ServiceManager mPeachServiceManager;

    public Peach2Gateway(Context mContext) {
        mCardTypeParser = new CardTypeParser();
        mPeachServiceManager = new Peach2ServiceManager(mContext);
        cardTypeToPeachFormat = new HashMap<>();
        initCardTypeHashMap();
        gateway = this;
    }

    public void initCardTypeHashMap() {
        cardTypeToPeachFormat.put(CardTypeParser.CardType.Visa, "VISA");
        cardTypeToPeachFormat.put(CardTypeParser.CardType.MasterCard, "MASTER");
        cardTypeToPeachFormat.put(CardTypeParser.CardType.DinersClub, "DINERS");
        cardTypeToPeachFormat.put(CardTypeParser.CardType.JCB, "JCB");
        cardTypeToPeachFormat.put(CardTypeParser.CardType.AmericanExpress, "AMEX");
    }

    @Override
    public void init(Activity activity, String configJson, final GatewayInitCallback callback) throws Exception {

        this.cardTypes.add(CardTypeParser.CardType.Visa);
        this.cardTypes.add(CardTypeParser.CardType.MasterCard);
        this.cardTypes.add(CardTypeParser.CardType.DinersClub);
        this.cardTypes.add(CardTypeParser.CardType.JCB);
        this.cardTypes.add(CardTypeParser.CardType.AmericanExpress);


        // A parse result of null aborts init before any service is touched, so the keys are set
        // whenever binding starts.
        this.appKeys = JsonUtils.readValue(configJson, PeachGateway.PeachAppKeys.class);
        if (this.appKeys == null) {
            throw new Exception("Failed to parse Peach app keys");
        }

        // bindAndStartService does nothing while already bound, so a repeated init unbinds first;
        // the service then binds afresh with the new keys.
        mPeachServiceManager.unbindAndStopService();

        Peach2ServiceManager.PeachServiceStartCallback startAndBindCallback = new Peach2ServiceManager.PeachServiceStartCallback() {
            @Override
            public void onPeachServiceConnected() {
                callback.onInitialized(gateway);
            }

            @Override
            public void onPeachServiceConnectFailed() {
                callback.onInitFailed();
            }

            @Override
            public void onPeachServiceDisconnected() {
                // Releases the binding on disconnect, so a later init can bind again.
                mPeachServiceManager.unbindAndStopService();
            }
        };

        mPeachServiceManager.bindAndStartService(startAndBindCallback, appKeys);
    }

    @Override
    public void registerCard(final PersonProfile userProfile, final int companyId, final String ccName, final String ccNumber, String expiry, final String ccCvc, final ArrayList<IdCard> idCards, final PaymentCallback callback) {

        //create token
        try {
            Calendar calendar = Calendar.getInstance();
            String ccExpYear = null;
            String ccExpMonth = null;

            // Only a five-character expiry such as "07/29" is split: month "07", and year "2029"
            // when the current year begins with 20. The third character is skipped whatever it is.
            // Any other length leaves month and year null.
            if ((expiry != null) && (expiry.length() == 5)) {
                ccExpMonth = expiry.substring(0, 2);
                ccExpYear = Integer.toString(calendar.get(Calendar.YEAR));
                ccExpYear = ccExpYear.substring(0, 2) + expiry.substring(3, 5);
            }

            Peach2ServiceManager.PeachServiceCreateTokenCallback peachCreateTokenCallback = new Peach2ServiceManager.PeachServiceCreateTokenCallback() {
                @Override
                public void onTokenCreated(String token) {
                    try {
                        // Checked again here because appKeys is read when the result arrives, not
                        // when registerCard was called.
                        if (Peach2Gateway.this.appKeys == null) {
                            callback.onFailure(new Exception("Unable to tokenize, couldn't find app keys"));
                            return;
                        }

                        PeachCardToken card = new PeachCardToken();
                        card.id = "";
                        card.app_id = Peach2Gateway.this.appKeys.app_id;
                        card.app_profile_token = Peach2Gateway.this.appKeys.app_profile_token;
                        card.merchant_entity_id = Peach2Gateway.this.appKeys.merchant_entity_id;
                        card.checkout_id = Peach2Gateway.this.appKeys.checkout_id;

                        String cardJson = JsonUtils.toJson(card);

                        callback.onSuccess(PaymentRequests.buildTokenRequest(userProfile, cardJson, GATEWAY));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(e);
                    }
                }

                @Override
                public void onTokenCreationFailed(String reason) {
                    callback.onFailure(new Exception("Unable to tokenize: " + reason));
                }
            };

            // The number is matched only against the current cardTypes set; a type with no entry
            // in the brand map passes null as the brand. The result arrives later on
            // peachCreateTokenCallback.
            mPeachServiceManager.createToken(peachCreateTokenCallback, ccName, cardTypeToPeachFormat.get(CardTypeParser.CardType.fromNumber(ccNumber, this.cardTypes)), ccNumber, ccExpYear, ccExpMonth, ccCvc);

        } catch (Exception e) {
            // Any exception thrown while preparing or submitting reaches the caller as a new
            // Exception carrying only the original message.
            callback.onFailure(new Exception(e.getMessage()));
        }
    }

    public void unbindAndStopService() {
        // Guards the call even though the manager checks the same flag itself.
        if (mPeachServiceManager.isBound())
            mPeachServiceManager.unbindAndStopService();
    }

    @Override
    public HashSet<CardTypeParser.CardType> getCardTypes() {
        // Returns the live set, so changes made by the caller alter this gateway's card types.
        return cardTypes;
    }

    @Override
    public void setCardTypes(HashSet<CardTypeParser.CardType> cards) {
        this.cardTypes = cards;
    }

    @Override
    public boolean requiresCSC() {
        return REQUIRES_CSC;
    }
}
