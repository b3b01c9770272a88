/*
 * Conekta integration for API version 2.0.0, following the same flow as ConektaGateway. init
 * configures the SDK on the UI thread, fills cardTypes and then calls onInitialized. registerCard
 * tokenizes the card through the SDK before reporting a last-four request tagged with processor id
 * 12. Unlike the first version, it is constructed with a Context, which it stores. Because init
 * writes the activity and cardTypes that registerCard reads, callers should wait for onInitialized
 * before registering a card.
 */
package com.cyridor.app.payment.gateway.conektav2;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.UiThreadUtil;
import com.cyridor.app.payment.formatter.CardTypeParser;
import com.cyridor.app.payment.gateway.GatewayInitCallback;
import com.cyridor.app.payment.gateway.GatewayType;
import com.cyridor.app.payment.gateway.PaymentCallback;
import com.cyridor.app.payment.gateway.PaymentGateway;
import com.cyridor.app.payment.gateway.PaymentRequests;
import com.cyridor.common.cardpay.IdCard;
import com.cyridor.devicetracker.datatypes.PersonProfile;

import io.conekta.conektasdk.Card;
import io.conekta.conektasdk.Conekta;
import io.conekta.conektasdk.Token;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import org.json.JSONObject;

public class ConektaV2Gateway extends Conekta implements PaymentGateway {
    /**
     * Taken from GatewayType.CONEKTA2: id 12, CSC required.
     */
    public static final int GATEWAY = GatewayType.CONEKTA2.getId();
    public static final boolean REQUIRES_CSC = GatewayType.CONEKTA2.getRequiresCSC();

    private HashSet<CardTypeParser.CardType> cardTypes = new HashSet<>();
    private static CardTypeParser cardSdk = new CardTypeParser();
    Activity activity;
    Context context;

    /**
     * Only stores the context; the SDK itself is configured in init.
     */
    public ConektaV2Gateway(Context context) {
        this.context = context;
    }

    @Override
    public void init(final Activity activity, final String key, final GatewayInitCallback callback) {
        try {
            // Stored before the UI-thread runnable is queued, so a registerCard issued before that
            // runnable runs already gets a Token bound to this activity.
            this.activity = activity;
            final PaymentGateway gateway = this;

            UiThreadUtil.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Conekta.setPublicKey(key);
                    Conekta.setApiVersion("2.0.0");
                    Conekta.collectDevice(activity);
                    // Default brands that fromNumber matches against during registerCard; as a
                    // HashSet, it takes no duplicates when init runs again.
                    cardTypes.add(CardTypeParser.CardType.Visa);
                    cardTypes.add(CardTypeParser.CardType.MasterCard);
                    cardTypes.add(CardTypeParser.CardType.AmericanExpress);
                    callback.onInitialized(gateway);
                }
            });
        } catch(Exception e) {
            callback.onInitFailed();
        }
    }

    @Override
    public void registerCard(final PersonProfile userProfile, final int companyId, String cardholderName, final String cardNumber, String expirationTime, String cvvCode, ArrayList<IdCard> idCards, final PaymentCallback callback) {
        String exp_year = "";
        String exp_month = "";
        // expirationTime is expected as MM/YY; the year gets the current century prepended
        if (expirationTime == null || expirationTime.length() != 5) {
            // A null or non-five-character expiry, such as "1/27", is passed on as empty strings
            // rather than raising an error here.
            exp_year = "";
            exp_month = "";
        } else {
            // The century prefix is the first two digits of the current year: with a year
            // beginning "20", "11/29" gives year "2029" and month "11".
            exp_year = Integer.toString(Calendar.getInstance().get(Calendar.YEAR)).substring(0,2) + expirationTime.substring(3, 5);
            exp_month = expirationTime.substring(0, 2);
        }

        final Card card = new Card(cardholderName, cardNumber, cvvCode, exp_month, exp_year);

        Token handler;
        if (activity != null) {
            handler = new Token(activity);
        } else {
            handler = new Token();
        }
        // The listener handles only a created token. It reads the token's "id", and any exception
        // there or below, such as a missing id or a card number under four characters, reaches
        // callback.onFailure.
        handler.onCreateTokenListener(new Token.CreateToken() {
            @Override
            public void onCreateTokenReady(JSONObject cardToken) {
                try {
                    String token = cardToken.getString("id");

                    String cardType = CardTypeParser.CardType.fromNumber(cardNumber, cardTypes).name();
                    // For example, "378282246310005" gives last4 "0005".
                    String last4 = cardNumber.substring(cardNumber.length() - 4);
                    JSONObject request = PaymentRequests.buildLast4Request(userProfile, token, cardType, last4, GATEWAY, companyId);
                    callback.onSuccess(request);
                } catch(Exception e) {
                    callback.onFailure(e);
                }

            }
        });
        // Hands the card to the SDK, which reports the token through the listener registered
        // above, so the listener must be set before this call.
        handler.create(card);
    }

    @Override
    public HashSet<CardTypeParser.CardType> getCardTypes() {
        return cardTypes;
    }

    @Override
    public void setCardTypes(HashSet<CardTypeParser.CardType> cardTypes) {
        this.cardTypes = cardTypes;
    }

    @Override
    public boolean requiresCSC() {
        return REQUIRES_CSC;
    }
}
