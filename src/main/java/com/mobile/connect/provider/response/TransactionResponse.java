/*
 * Reads a JSON status reply into a group identifier, a TransactionState and an Environment. parse
 * checks the status, then maps processingType through parseMode and transactionType through
 * parseTransactionType, which asks TransactionType and StateTransition for the resulting state.
 * Every failure, including an unknown payment code, becomes a PaymentException built from
 * malformedResponseStatusFetch, except a non-ok status, which gives malformedData.
 */
package com.mobile.connect.provider.response;

import com.mobile.connect.MobileConnect.Environment;
import com.mobile.connect.exception.PWError;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.provider.TransactionState;
import com.mobile.connect.provider.http.StateTransition;
import com.mobile.connect.provider.http.TransactionType;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionResponse {

	private String groupIdentifier;
	private TransactionState state;
	private Environment mode;

	public String getGroupIdentifier() {
		return groupIdentifier;
	}

	public void setGroupIdentifier(String groupIdentifier) {
		this.groupIdentifier = groupIdentifier;
	}

	public TransactionState getState() {
		return state;
	}

	public void setState(TransactionState state) {
		this.state = state;
	}

	public Environment getMode() {
		return mode;
	}

	public void setMode(Environment mode) {
		this.mode = mode;
	}

	public static TransactionResponse parse(String responseString) throws PaymentException {
		try {
			JSONObject response = new JSONObject(responseString);
			if (response.has("status")) {
				if (response.getString("status").equals(
						"ok")) {
					JSONObject data = response.getJSONObject("data");
					TransactionResponse transactionResponse = new TransactionResponse();
					transactionResponse.setGroupIdentifier(data.getString("transactionGroupIdentifier"));
					// When processingType is the text "null", mode is left unset and getMode
					// returns null.
					if (!data.getString("processingType").equals(
							"null")) {
						String paymentMode = data.getString("processingType");
						transactionResponse.setMode(parseMode(paymentMode));
					}
					// A transactionType of "null" skips the payment-code lookup and yields
					// INITIALIZED_NOT_PROCESSED.
					if (data.getString("transactionType").equals("null")) {
						transactionResponse.setState(TransactionState.INITIALIZED_NOT_PROCESSED);
					} else {
						transactionResponse.setState(parseTransactionType(
								data.getString("transactionType")));
					}
					return transactionResponse;
				} else {
					throw new PaymentException(PWError.malformedData(""));
				}
			} else {
				throw new PaymentException(PWError.malformedResponseStatusFetch());
			}
		} catch (JSONException e) {
			throw new PaymentException(PWError.malformedResponseStatusFetch());
		}
	}

	/**
	 * Only a case-insensitive "live" gives LIVE. Any other text, such as "test" or "live " with a
	 * trailing space, gives TEST.
	 */
	private static Environment parseMode(String processingMode) {
		if (processingMode.equalsIgnoreCase("live")) {
			return Environment.LIVE;
		} else {
			return Environment.TEST;
		}
	}

	/**
	 * fromPaymentCode reports an unknown code with IllegalArgumentException, which is rethrown as
	 * PaymentException so callers of parse see one exception type.
	 */
	private static TransactionState parseTransactionType(String transactionType) throws PaymentException {
		TransactionType paymentCodeParsedTransactionType;
		try {
			paymentCodeParsedTransactionType = TransactionType.fromPaymentCode(transactionType);
		} catch (IllegalArgumentException e) {
			throw new PaymentException(PWError.malformedResponseStatusFetch());
		}
		return StateTransition.getTargetState(paymentCodeParsedTransactionType);
	}

}
