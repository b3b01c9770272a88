/*
 * Registers a card for the eWAY gateway by RSA-encrypting the card number and CVV on the device
 * and handing a request built by PaymentRequests to the caller. init must run before registerCard,
 * because init calls configure, which creates the RsaEncrypter from the config string, and init
 * also fills the accepted card-type set used to label the card. The whole flow is synchronous: the
 * callback fires before registerCard returns.
 */
package com.cyridor.app.payment.gateway.eway;

import android.app.Activity;
import android.content.Context;

import com.cyridor.app.payment.formatter.CardTypeParser;
import com.cyridor.app.payment.gateway.GatewayInitCallback;
import com.cyridor.app.payment.gateway.GatewayType;
import com.cyridor.app.payment.gateway.PaymentCallback;
import com.cyridor.app.payment.gateway.PaymentGateway;
import com.cyridor.app.payment.gateway.PaymentRequests;
import com.cyridor.common.cardpay.IdCard;
import com.cyridor.devicetracker.datatypes.PersonProfile;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;

public class EwayGateway implements PaymentGateway {

    public static final int GATEWAY = GatewayType.EWAY.getId();
    public static final boolean REQUIRES_CSC = GatewayType.EWAY.getRequiresCSC();
    public static final boolean REQUIRES_IDENTIFICATION = GatewayType.EWAY.getRequiresIdentification();
    private String KEY = "pubkey";

    private RsaEncrypter rsa;

    Context context;
    private String MODE = "";
    HashSet<CardTypeParser.CardType> cardTypes = new HashSet<>();

    public EwayGateway(Context context) {
        this.context = context;
    }

    /**
     * The key is the base64 RSA modulus. Each call rebuilds the encrypter, so a later configure
     * changes the key for every following registration.
     */
    public void configure(String key, boolean isLive) {
        this.KEY = key;
        this.MODE = isLive ? "true" : "false";
        this.rsa = new RsaEncrypter(KEY);
    }

    @Override
    public void init(Activity context, String config, GatewayInitCallback callback) {
        // The config string itself is taken as the public key, and the gateway is always
        // configured as not live here.
        configure(config, false);

        cardTypes.add(CardTypeParser.CardType.Visa);
        cardTypes.add(CardTypeParser.CardType.MasterCard);
        cardTypes.add(CardTypeParser.CardType.AmericanExpress);
        cardTypes.add(CardTypeParser.CardType.Discover);
        cardTypes.add(CardTypeParser.CardType.JCB);
        cardTypes.add(CardTypeParser.CardType.DinersClub);

        callback.onInitialized(this);
    }

    @Override
    public void registerCard(PersonProfile userProfile, int companyId, String cardholdername, String cardnumber, String cardexpiry, String cvv, ArrayList<IdCard> idCards, PaymentCallback callback) {
        try {
            // Each encrypted value carries an "eCrypted:" prefix. The card type name comes from
            // matching the number against the current card-type set, so a set replaced through
            // setCardTypes changes what is detected.
            callback.onSuccess(PaymentRequests.buildCardRequest(userProfile, companyId, cardholdername,
                    "eCrypted:" + rsa.encrypt(cardnumber), cardexpiry, "eCrypted:" + rsa.encrypt(cvv),
                    CardTypeParser.CardType.fromNumber(cardnumber, cardTypes).name(), GATEWAY));
        } catch (JSONException e) {
            // Only a JSONException from building the request is routed to onFailure; the
            // encryption calls throw none here.
            callback.onFailure(e);
        }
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
