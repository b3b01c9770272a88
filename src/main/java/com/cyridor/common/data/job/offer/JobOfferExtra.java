package com.cyridor.common.data.job.offer;

import com.cyridor.common.json.JsonFields;

/**
 * Extra data of a job offer (Jackson data class). No code here reads its keys, so they are kept
 * as they came and written back.
 */
public class JobOfferExtra extends JsonFields {
}
