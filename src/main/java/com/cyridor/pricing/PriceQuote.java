package com.cyridor.pricing;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceQuote {

	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_OTHER = 1;

	public static String JS_TYPE = "type";
	public static String JSON_PID = "pid";
	public static String JSON_PRICE = "price";
	public static String JSON_CURRENCY = "currency";

	public long pid = 0;
	public int mType = TYPE_DEFAULT;
	public float price = 0;
	public String currency = "";

	public PriceQuote(long pid)
	{
		super();
		this.pid = pid;
	}

	/**
	 * putOpt skips null values; on a JSONException the message is printed and the partly filled
	 * object is still returned.
	 */
	public JSONObject toJSONObject() {
		JSONObject new_json = new JSONObject();
		try {
			new_json.putOpt(JSON_PID, pid);
			new_json.putOpt(JSON_PRICE, price);
			new_json.putOpt(JSON_CURRENCY, currency);
			new_json.putOpt(JS_TYPE, mType);
		} catch (JSONException e) {
			System.out.println("JSONException: " + e.toString());
		}
		return new_json;
	}

	/**
	 * A null argument leaves every field unchanged. Missing keys give 0, 0, 0 and "" for pid,
	 * price, type and currency.
	 */
	public void fromJSONObject(JSONObject json) {
		if (json != null) {
			this.pid = json.optLong(JSON_PID);
			this.price = (float)json.optDouble(JSON_PRICE, 0);
			this.currency = json.optString(JSON_CURRENCY);
			this.mType = json.optInt(JS_TYPE);
		}
	}

	/**
	 * Parses a quote and returns it only if it carries a non-zero price.
	 */
	public static PriceQuote parseValid(JSONObject json)
	{
		if (json != null) {
			// The pid of 0 is replaced by the parsed one.
			PriceQuote q = new PriceQuote(0);
			q.fromJSONObject(json);
			if (q.price != 0) return q;
		}
		return null;
	}


}
