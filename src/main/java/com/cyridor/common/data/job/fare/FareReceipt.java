/*
 * Gathers one job's and order's fare, payment report and optional meter and route metadata into a
 * single receipt, with a ts stamp and a discounted flag.
 */
package com.cyridor.common.data.job.fare;

import com.cyridor.common.data.payment.PaymentReport;
import com.cyridor.common.data.workshift.TraceData;
import com.cyridor.common.meter.state.MeterStatus;

public class FareReceipt {

	public static class Meta {
		public MeterStatus meter_report;
		public TraceData.RouteSegment route;
	}

	public Fare fare;
	public PaymentReport payment;

	public Meta meta;

	public long job_id;
	public long order_id;
	public long ts;

	public boolean discounted = false;
}
