/*
 * Holds per-payment-type settings keyed by integer type code, plus a currency string. Each
 * TypeSetting keeps its extra data as JSON text: setExtra serialises an incoming JsonNode, and
 * getExtra, marked @JsonRawValue, writes that text back unquoted.
 */
package com.cyridor.common.data.payment;

import java.util.HashMap;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonRawValue;

public class PaymentOptions {

	static public class TypeSetting {
		public boolean enabled = true;
		public boolean choice = true;
		public boolean hide_fare = false;
		public boolean allow_zero = true;

		public String extra;

		@JsonRawValue
		public String getExtra() {
			return (extra == null) ? null : extra;
		}

		public void setExtra(JsonNode jn) {
			extra = (jn != null) ? jn.toString() : null;
		}
	}

	public HashMap<Integer, TypeSetting> types = new HashMap<Integer, TypeSetting>();

	public String currency = "";

}
