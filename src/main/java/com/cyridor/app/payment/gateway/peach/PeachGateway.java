/*
 * Registers cards through the Peach payment service. init parses the JSON app keys and stores them
 * by app_id. It then restarts the bound service with those keys and reports readiness through the
 * init callback once the service connects. registerCard splits the expiry, maps the detected card
 * type to the service's card-type constant and asks the service manager for a token. When the
 * token arrives, the keys are looked up again by app id, merged with the token into a JSON card
 * token and wrapped in a token request, so init must have succeeded before registerCard is called.
 */
package com.cyridor.app.payment.gateway.peach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.mobile.connect.payment.credit.PWCreditCardType;
import com.cyridor.app.utils.JsonUtils;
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
import java.util.HashMap;
import java.util.HashSet;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.json.JSONException;

public class PeachGateway implements PaymentGateway
{
	public static final String TAG = "Peach";
	/**
	 * Gateway id and requirement flags are read once from the PEACHPAYMENTS entry of GatewayType.
	 */
	public final static int GATEWAY = GatewayType.PEACHPAYMENTS.getId();
	public final static boolean REQUIRES_CSC = GatewayType.PEACHPAYMENTS.getRequiresCSC();
	public final static boolean REQUIRES_IDENTIFICATION = GatewayType.PEACHPAYMENTS.getRequiresIdentification();

	/**
	 * Filled by init and replaceable through setCardTypes; registerCard detects the card type only
	 * among the types in this set.
	 */
	public HashSet<CardTypeParser.CardType> cardTypes = new HashSet<CardTypeParser.CardType>();

	private HashMap<Integer, String> errorCodes = new HashMap<Integer, String>();
	/**
	 * Translates the parser's card types into the service's constants; a detected type missing
	 * here becomes null when passed to createToken.
	 */
	private HashMap<CardTypeParser.CardType, PWCreditCardType> cardTypeToPW = new HashMap<CardTypeParser.CardType, PWCreditCardType>();

	/**
	 * Keyed by app_id; init adds entries and onTokenCreated reads them, and entries from earlier
	 * init calls stay in the map.
	 */
	HashMap<String, PeachAppKeys> appKeys = new HashMap<String, PeachAppKeys>();
	PeachServiceManager mPeachServiceManager;

	CardTypeParser mCardTypeParser = new CardTypeParser();

	/**
	 * The type map is filled here rather than in init, so it is ready before any init call.
	 */
	public PeachGateway(Context context)
	{
		mPeachServiceManager = new PeachServiceManager(context);
		initCardTypeHashMap();
	}

	public void initCardTypeHashMap()
	{
		cardTypeToPW.put(CardTypeParser.CardType.Visa, PWCreditCardType.VISA);
		cardTypeToPW.put(CardTypeParser.CardType.MasterCard, PWCreditCardType.MASTERCARD);
		cardTypeToPW.put(CardTypeParser.CardType.DinersClub, PWCreditCardType.DINERS);
		cardTypeToPW.put(CardTypeParser.CardType.JCB, PWCreditCardType.JCB);
		cardTypeToPW.put(CardTypeParser.CardType.AmericanExpress, PWCreditCardType.AMEX);
	}

	@Override
	public void init(Activity activity, String appKey, final GatewayInitCallback callback) throws Exception
	{
		// Adding to a HashSet means repeated init calls leave no duplicates.
		cardTypes.add(CardTypeParser.CardType.Visa);
		cardTypes.add(CardTypeParser.CardType.MasterCard);
		cardTypes.add(CardTypeParser.CardType.DinersClub);
		cardTypes.add(CardTypeParser.CardType.JCB);
		cardTypes.add(CardTypeParser.CardType.AmericanExpress);

		// A parse result of null aborts init with an exception before the service is touched.
		PeachAppKeys keys = JsonUtils.readValue(appKey, PeachAppKeys.class);
		if(keys != null)
		{
			appKeys.put(keys.app_id, keys);
		}
		else
		{
			throw new Exception("Failed to parse Peach app keys");
		}

		// bindAndStartService does nothing while already bound, so any earlier binding is dropped
		// first and the service is rebound with the new keys.
		mPeachServiceManager.unbindAndStopService();
		mPeachServiceManager.bindAndStartService(new PeachServiceManager.PeachServiceStartCallback()
		{
			@Override
			public void onPeachServiceConnectFailed()
			{
				callback.onInitFailed();
			}

			@Override
			public void onPeachServiceConnected()
			{
				callback.onInitialized(PeachGateway.this);
			}

			@Override
			public void onPeachServiceDisconnected()
			{
				// Runs before the manager clears its bound flag, so this unbind still takes
				// effect.
				mPeachServiceManager.unbindAndStopService();
			}

		}, keys.app_id, keys.app_profile_token, keys.live);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void registerCard(final PersonProfile userProfile, int companyId, final String holderName, final String cardNumber, final String expiry, final String csc, final ArrayList<IdCard> idCards, final PaymentCallback callback)
	{
		try
		{
			String yy = null;
			String mm = null;

			Calendar cal = Calendar.getInstance();
			// expiry is "MM/YY"; the century is taken from the current year
			if(expiry != null && expiry.length() == 5)
			{
				// The first two digits of the current year are prefixed to the two-digit year; in
				// a year starting with 20, "08/27" gives yy "2027" and mm "08".
				yy = Integer.toString(cal.get(Calendar.YEAR)).substring(0, 2) + expiry.substring(3, 5);
				mm = expiry.substring(0, 2);
			}

			// When expiry is not exactly five characters, yy and mm stay null and are passed on as
			// null.
			mPeachServiceManager.createToken(new PeachServiceManager.PeachServiceCreateTokenCallback() {
				@Override
				public void onTokenCreated(String token, String appId, String appProfileToken)
				{
					try
					{
						// The manager echoes back the app id it was bound with, which selects the
						// keys holding the merchant entity id.
						PeachAppKeys keys = appKeys.get(appId);
						if (keys == null)
						{
							callback.onFailure(new Exception("Unable to tokenize, couldn't find app keys"));
							return;
						}

						PeachCardToken cardToken = new PeachCardToken();
						cardToken.id = token;
						cardToken.app_id = appId;
						cardToken.app_profile_token = appProfileToken;
						cardToken.merchant_entity_id = keys.merchant_entity_id;

						String json = JsonUtils.toJson(cardToken);
						callback.onSuccess(PaymentRequests.buildTokenRequest(userProfile, json, GATEWAY));
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						callback.onFailure(e);
					}
				}

				@Override
				public void onTokenCreationFailed(PeachServiceManager.CreateTokenFailedReason reason)
				{
					// The failure reason from the manager is not passed on; the caller only gets a
					// generic message.
					callback.onFailure(new Exception("Unable to tokenize"));
				}
			}, holderName, cardTypeToPW.get(CardTypeParser.CardType.fromNumber(cardNumber, cardTypes)), cardNumber, yy, mm, csc);

		}
		catch(Exception e)
		{
			// Exceptions thrown while starting tokenization reach the caller through the same
			// callback instead of propagating.
			callback.onFailure(e);
		}
	}

	@Override
	public HashSet<CardTypeParser.CardType> getCardTypes()
	{
		return cardTypes;
	}

	@Override
	public void setCardTypes(HashSet<CardTypeParser.CardType> cardTypes)
	{
		// Replaces the whole set; a later init adds its five types to whichever set is held.
		this.cardTypes = cardTypes;

	}

	@Override
	public boolean requiresCSC()
	{
		return REQUIRES_CSC;
	}

	/**
	 * Unknown JSON fields are ignored, and the defaults keep the string fields non-null when the
	 * JSON omits them.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class PeachAppKeys
	{
		public String app_id = "";
		public String app_profile_token = "";
		public int merchant_entity_id = 0;
		public String checkout_id = "";
		public boolean live = false;
	}

	public void unbindAndStopService()
	{
		// Guarded so that calling this without a prior bind does not reach unbindService.
		if(mPeachServiceManager.isBound())
		{
			mPeachServiceManager.unbindAndStopService();
		}
	}
}
