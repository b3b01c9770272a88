/*
 * Holds a voucher's ids, code, texts, issue time, value, validity window and optional filter and
 * provider metadata.
 */
package com.cyridor.common.data.payment.voucher;

import java.util.HashMap;

public class Voucher {

	public static class TimeWindow {
		public int start = 0;
		public int end = 0;

		/**
		 * start is inclusive and end exclusive; an end of zero or less means no upper limit.
		 * Example: start 100 and end 0 accept any ts from 100 on.
		 */
		public boolean inWindow(int ts) {
			return ((start <= ts) && ((ts < end) || end <= 0));
		}
	}

	public long id;
	public long client_id;
	public long campaign_id;
	public int company_id;

	public String code;

	public String label;
	public String message;

	public int issued_ts;

	public VoucherValue value;
	public TimeWindow valid_window = new TimeWindow();

	
	public static class Meta {
		public VoucherFilter filter;
		
		public HashMap<Long,String> providers = new HashMap<Long,String> ();
	}
	
	public Meta meta = null;

}
