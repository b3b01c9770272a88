/*
 * Pairs a payment type code, serialised as "@t", with free-form JSON data. makeInstruction turns
 * any object into a tree with the given ObjectMapper. getPayData picks the payload class from the
 * type code, and getTypedPayData reads the tree into that class.
 */
package com.cyridor.common.data.payment.instruction;

import java.io.IOException;

import com.cyridor.common.data.payment.PaymentType;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonRawValue;
import org.codehaus.jackson.map.ObjectMapper;

public class PaymentInstruction {

	@JsonProperty("@t")
	public int type = -1;
	public JsonNode data = null;

	@JsonRawValue
	public String getData() {
		return (data == null) ? null : data.toString();
	}

	public void setData(JsonNode data) {
		this.data = data;
	}

	static public PaymentInstruction makeInstruction(int type, Object data, ObjectMapper om) {
		PaymentInstruction pi = new PaymentInstruction();
		pi.type = type;
		pi.data = om.valueToTree(data);
		return pi;
	}

	static public Object getPayData(PaymentInstruction instruction, ObjectMapper om) {

		// Any other code, such as cash or card_present, returns null.
		switch (instruction.type) {
			case PaymentType.BILLED:
				return getTypedPayData(instruction, om, BilledPayData.class);

			case PaymentType.VOUCHER:
				return getTypedPayData(instruction, om, VoucherPayData.class);

			case PaymentType.ETICKET:
				return getTypedPayData(instruction, om, ETicketPayData.class);
		}

		return null;
	}

	static public <T> T getTypedPayData(PaymentInstruction instruction, ObjectMapper om, Class<T> clazz) {
		try {
			return om.readValue(instruction.data, clazz);
		} catch (IOException e) {
			return null;
		}
	}

}
