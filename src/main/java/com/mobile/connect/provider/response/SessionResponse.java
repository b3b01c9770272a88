/*
 * Turns a JSON reply whose status is ok into a bean holding four string fields copied from its
 * data object. The static parse method builds the object, and the public setters also let a caller
 * fill or change fields afterwards. A reply that is not valid JSON, has no status, or has a status
 * other than ok ends in a PaymentException, so parse never returns a partly filled object.
 */
package com.mobile.connect.provider.response;

import com.mobile.connect.exception.PWError;
import com.mobile.connect.exception.PaymentException;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionResponse {

	private String groupIdentifier;
	private String sessionIdentifier;
	private String sessionDate;
	private String processingType;

	public String getGroupIdentifier() {
		return groupIdentifier;
	}

	public void setGroupIdentifier(String groupIdentifier) {
		this.groupIdentifier = groupIdentifier;
	}

	public String getSessionIdentifier() {
		return sessionIdentifier;
	}

	public void setSessionIdentifier(String sessionIdentifier) {
		this.sessionIdentifier = sessionIdentifier;
	}

	public String getSessionDate() {
		return sessionDate;
	}

	public void setSessionDate(String sessionDate) {
		this.sessionDate = sessionDate;
	}

	public String getProcessingType() {
		return processingType;
	}

	public void setProcessingType(String processingType) {
		this.processingType = processingType;
	}

	/**
	 * Status is compared exactly and case-sensitively, so "OK" counts as a non-ok status and gives
	 * malformedData, not malformedResponseRetry. A missing data object or any of the four missing
	 * keys throws JSONException, which the catch below turns into malformedResponseRetry.
	 */
	public static  SessionResponse parse(String responseString) throws PaymentException {
		try {
			JSONObject response = new JSONObject(responseString);
			if (response.has("status")) {
				if (response.getString("status").equals(
						"ok")) {
					JSONObject data = response.getJSONObject("data");
					SessionResponse sessionResponse = new SessionResponse();
					sessionResponse.setGroupIdentifier(data.getString("transactionGroupIdentifier"));
					sessionResponse.setSessionIdentifier(data.getString("processorSessionIdentifier"));
					sessionResponse.setSessionDate(data.getString("processorSessionDate"));
					sessionResponse.setProcessingType(data.getString("processingType"));
					return sessionResponse;
				} else {
					throw new PaymentException(PWError.malformedData(""));
				}
			} else {
				throw new PaymentException(PWError.malformedResponseRetry());
			}
		} catch (JSONException e) {
			throw new PaymentException(PWError.malformedResponseRetry());
		}
	}

}
