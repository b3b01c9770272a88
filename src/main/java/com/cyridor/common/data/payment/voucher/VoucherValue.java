package com.cyridor.common.data.payment.voucher;

import com.cyridor.common.json.JsonFields;

/**
 * The amount or share a voucher is worth (Jackson data class; its keys are kept as they came).
 */
public class VoucherValue extends JsonFields {
}
