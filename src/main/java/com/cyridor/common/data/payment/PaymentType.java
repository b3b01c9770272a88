/*
 * Lists payment methods with integer codes; only total is flagged meta. A map built at class load
 * from values() backs fromCode, and any unknown code gives not_specified rather than null.
 */
package com.cyridor.common.data.payment;

import java.util.HashMap;

public enum PaymentType {
	not_specified(-1), cash(0), card_present(5), billed(10),app_cardpay(20), voucher(30), eticket(31), not_settled(999), total(10001, true);

	public static final int NOT_SPECIFIED = -1;

	public static final int CASH = 0;

	public static final int CARD_PRESENT = 5;

	public static final int BILLED = 10;
	public static final int APP_CARDPAY = 20;

	public static final int VOUCHER = 30;
	public static final int ETICKET = 31;

	public static final int NOT_SETTLED = 999;

	/**
	 * Filled by the static block below. Enum constants are created before static initialisers run,
	 * so values() is complete there.
	 */
	static HashMap<Integer, PaymentType> typeCodes = new HashMap<Integer, PaymentType>();

	static {
		for (PaymentType s : values()) {
			typeCodes.put(s.code, s);
		}
	}

	public final int code;
	public final boolean meta;

	PaymentType(int code) {
		this.code = code;
		this.meta = false;
	}

	PaymentType(int code, boolean meta) {
		this.code = code;
		this.meta = meta;
	}

	static public PaymentType fromCode(int code) {
		PaymentType r = typeCodes.get(code);

		if (r != null) {
			return r;
		}

		return not_specified;
	}

}
