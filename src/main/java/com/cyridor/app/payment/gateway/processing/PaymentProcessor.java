package com.cyridor.app.payment.gateway.processing;

import com.cyridor.app.manager.PaymentManager;
import com.cyridor.app.payment.formatter.CardTypeParser;
import com.cyridor.app.payment.formatter.CardValidator;
import com.cyridor.app.payment.gateway.GatewayInitCallback;
import com.cyridor.app.payment.gateway.PaymentGateway;
import com.cyridor.common.cardpay.IdCard;
import com.cyridor.payment.ErrorCodes;
import com.cyridor.payment.model.CardDetails;

import java.util.ArrayList;

/**
 * Validates card details against a gateway and registers the card through PaymentManager.
 * processCard asks the manager for the gateway of this processor. Once the gateway has
 * initialized, the card is checked, an optional id-card list is built, and registration is
 * delegated with whitespace removed from the number. Failures at each stage are reported through
 * listener.onRegisterFailed.
 */
public class PaymentProcessor {

	final int companyId;
	final int processor;
	final PaymentManager paymentManager;

	public PaymentProcessor( int processor, int companyId, PaymentManager payMan) {
		this.processor = processor;
		this.companyId = companyId;
		this.paymentManager = payMan;
	}

	public boolean isValid(CardDetails card, PaymentGateway gateway) {

		// The card type is detected only among the types the gateway supports.
		CardTypeParser.CardType cardType = CardTypeParser.CardType.fromNumber(card.number, gateway
				.getCardTypes());
		// when the processor needs an id card, the id must have at least 5 characters
		boolean requiresIdCards = paymentManager.requiresIdentification(processor);
		// When identification is not required, card.id is never read, so it may be null; otherwise
		// "12345" passes and "1234" fails.
		boolean validId = !requiresIdCards || (requiresIdCards && card.id.length() >= 5);
		return CardValidator.isValidCard(card.holder, card.number, card.expDate, card.cvv,
				cardType, gateway.getCardTypes()) && validId;

	}

	public void processCard(final CardDetails card,
			final PaymentManager.CardRegisterListener listener, String publicKey, final String idType) {

		GatewayInitCallback initCallback = new GatewayInitCallback() {
			@Override
			public void onInitialized(PaymentGateway gateway) {

				// Validation waits for initialization because a gateway's supported card types are
				// filled by its init.
				if (!isValid(card, gateway)) {
					listener.onRegisterFailed(ErrorCodes.CARD_ERROR);
					return;
				}
				// Stays null when no identification is required, and registerCard receives null.
				ArrayList<IdCard> ids = null;
				if (paymentManager.requiresIdentification(processor)) {
					ids = new ArrayList<IdCard>();
					IdCard ic = new IdCard();
					ic.type = idType;
					ic.value = card.id;
					ids.add(ic);
				}

				// Whitespace is removed from the number, so "4111 1111" is sent as "41111111".
				paymentManager.registerCard(gateway, companyId,
						card.holder,
						card.number.replaceAll("\\s", ""), card.expDate,
						card.cvv, ids,
						listener);
			}

			@Override
			public void onInitFailed() {
				listener.onRegisterFailed("Could not initialize gateway");
			}
		};

		try {
			// Synchronous failures from obtaining the gateway are forwarded with the exception's
			// message.
			paymentManager.obtainGateway(processor, publicKey, initCallback);
		} catch (Exception ex) {
			listener.onRegisterFailed(ex.getMessage());
		}
	}

}
