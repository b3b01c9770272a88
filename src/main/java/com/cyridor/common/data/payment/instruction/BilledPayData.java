package com.cyridor.common.data.payment.instruction;

import com.cyridor.common.json.JsonFields;

/**
 * Pay data of a billed payment instruction (Jackson data class; its keys are kept as they came).
 */
public class BilledPayData extends JsonFields {
}
