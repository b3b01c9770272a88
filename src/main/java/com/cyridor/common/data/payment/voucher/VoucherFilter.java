package com.cyridor.common.data.payment.voucher;

import com.cyridor.common.json.JsonFields;

/**
 * What a voucher applies to (Jackson data class; its keys are kept as they came).
 */
public class VoucherFilter extends JsonFields {
}
