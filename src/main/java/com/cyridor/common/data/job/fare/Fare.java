package com.cyridor.common.data.job.fare;

import com.cyridor.common.json.JsonFields;

/**
 * The fare of a job (Jackson data class; its keys are kept as they came).
 */
public class Fare extends JsonFields {
}
