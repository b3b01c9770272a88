/*
 * Records one payment line: a type code, a description, a reference and an amount. merge sums
 * amounts into a fresh copy, and AmountComparator orders entries by amount.
 */
package com.cyridor.common.data.payment;

import java.util.Comparator;

public class PaymentEntry {

	static public class AmountComparator implements Comparator<PaymentEntry> {
		@Override
		public int compare(PaymentEntry t1, PaymentEntry t2) {
			return (int) (t1.amount - t2.amount);
		}
	}

	static public class Description {
		public String title;
		public String sub_title;
	}

	static public class Reference {
		public String id;
		public String data;
	}

	/**
	 * Only the amount is summed; type, desc and ref come from this entry. A null argument gives a
	 * plain copy.
	 */
	public PaymentEntry merge(PaymentEntry other) {
		PaymentEntry r = copy(this);
		if (other != null) {
			r.amount += other.amount;
		}
		return r;
	}

	/**
	 * Makes new desc and ref objects and copies their string fields, so the copy shares neither
	 * object with org.
	 */
	static public PaymentEntry copy(PaymentEntry org) {
		PaymentEntry r = new PaymentEntry();
		r.type = org.type;
		r.desc.title = org.desc.title;
		r.desc.sub_title = org.desc.sub_title;
		r.ref.id = org.ref.id;
		r.ref.data = org.ref.data;
		r.amount = org.amount;
		return r;
	}

	public int type;
	public Description desc = new Description();
	public Reference ref = new Reference();
	public long amount;
}
