/*
 * Contract each processor integration implements. init configures the SDK with a key and reports
 * through GatewayInitCallback. registerCard turns raw card details into a JSON request handed to
 * PaymentCallback. The card-type set holds the brands a number is matched against.
 */
package com.cyridor.app.payment.gateway;

import android.app.Activity;

import com.cyridor.app.payment.formatter.CardTypeParser;
import com.cyridor.common.cardpay.IdCard;
import com.cyridor.devicetracker.datatypes.PersonProfile;

import java.util.ArrayList;
import java.util.HashSet;

public interface PaymentGateway {
    void init(Activity activity, String key, GatewayInitCallback callback) throws Exception;
    void registerCard(PersonProfile userProfile, int companyId, String cardholderName, String creditCardNumber, String expirationTime, String cvvCode, ArrayList<IdCard> idCards, PaymentCallback callback);
    HashSet<CardTypeParser.CardType> getCardTypes();
    void setCardTypes(HashSet<CardTypeParser.CardType> cardTypes);
    boolean requiresCSC();
}
