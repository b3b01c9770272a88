package com.cyridor.common.data.payment;

import com.cyridor.common.json.JsonFields;

/**
 * The payment outcome of a fare (Jackson data class; its keys are kept as they came).
 */
public class PaymentReport extends JsonFields {
}
