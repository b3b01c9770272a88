/*
 * Registers cards through the Stripe Android SDK. init creates the client with the given key,
 * lists six supported card types and reports itself initialized at once. registerCard parses an
 * "MM/YY" expiry, builds and locally validates a Card, then requests a token asynchronously. The
 * token id is wrapped in a token request for the caller. Every failure, whether thrown or reported
 * by the SDK, goes to PaymentCallback.onFailure.
 */
package com.cyridor.app.payment.gateway.stripe;

import android.app.Activity;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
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

public class StripeGateway implements PaymentGateway {
	
		
	public final static int GATEWAY = GatewayType.STRIPE.getId();
	
	public final static boolean REQUIRES_CSC = GatewayType.STRIPE.getRequiresCSC();
	public final static boolean REQUIRES_IDENTIFICATION = GatewayType.STRIPE.getRequiresIdentification();
	
	/**
	 * Created by init; registerCard needs init to have run first.
	 */
	private Stripe stripe;
	HashSet<CardTypeParser.CardType> cardTypes = new HashSet<CardTypeParser.CardType>();
	
	@Override
	public void init(Activity activity, String appKey, final GatewayInitCallback callback) {
		try {
			// Any exception while creating the client reports onInitFailed instead of propagating.
			stripe = new Stripe(appKey);
			
			cardTypes.add(CardTypeParser.CardType.Visa);
			cardTypes.add(CardTypeParser.CardType.MasterCard);
			cardTypes.add(CardTypeParser.CardType.AmericanExpress);
			cardTypes.add(CardTypeParser.CardType.Discover);
			cardTypes.add(CardTypeParser.CardType.JCB);
			cardTypes.add(CardTypeParser.CardType.DinersClub);
			// The callback runs synchronously, inside init.
			callback.onInitialized(StripeGateway.this);
		}
		catch(Exception e)
		{
			callback.onInitFailed();
		}
	}

	@Override
	public void registerCard(final PersonProfile userProfile, int companyId, final String holderName, final String cardNumber, final String expiry, final String csc, final ArrayList<IdCard> idCards, final PaymentCallback callback) {
		Card card;
		Calendar cal = Calendar.getInstance();
		try {
			// expiry is "MM/YY"; the century is taken from the current year
			String yy = Integer.toString(cal.get(Calendar.YEAR)).substring(0, 2) + expiry.substring(3, 5);
			String mm = expiry.substring(0, 2);

			// Unlike the Peach path, expiry is not length-checked; null, short or non-numeric
			// input throws, and the catch below reports it. "08/27" gives month 8 and a four-digit
			// year ending in 27.
			int monthInt = Integer.parseInt(mm);
			int yearInt = Integer.parseInt(yy);

			card = new Card(cardNumber,monthInt,yearInt,csc);
			// Local validation rejects the card before any network request is made.
			if (!card.validateCard()) {
				callback.onFailure(new Exception("Card not valid"));
				return;
			}
			stripe.createToken(card, new TokenCallback() {
				@Override
				public void onError(Exception e) {
					callback.onFailure(e);
				}

				@Override
				public void onSuccess(Token token) {
					try
					{
						// Only the token id is sent, not a JSON object.
						callback.onSuccess(PaymentRequests.buildTokenRequest(userProfile, token.getId(), GATEWAY));
					}
					catch(Exception e)
					{
						callback.onFailure(e);
					}
				}
			});
		}
		catch (Exception e)
		{
			callback.onFailure(e);
		}
	}

	@Override
	public HashSet<CardTypeParser.CardType> getCardTypes() {
		return cardTypes;
	}

	@Override
	public void setCardTypes(HashSet<CardTypeParser.CardType> cardTypes) {
		// Replaces the whole set; a later init adds its types to whichever set is held.
		this.cardTypes = cardTypes;
		
	}

	@Override
	public boolean requiresCSC() {
		return REQUIRES_CSC;
	}
	
}
