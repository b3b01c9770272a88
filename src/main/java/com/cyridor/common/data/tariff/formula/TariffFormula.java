/*
 * Base for fare formulas that implement FareCalculator; Jackson reads the "@type" property to
 * choose which subclass to build.
 */
package com.cyridor.common.data.tariff.formula;

import com.cyridor.devicetracker.fare.FareCalculator;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * StandardMeteredFormula.type is the constant inherited from this class, so changing its value
 * changes the type name that JSON must carry.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "@type")
@JsonSubTypes(value = { @JsonSubTypes.Type(name = StandardMeteredFormula.type, value = StandardMeteredFormula.class) })
public abstract class TariffFormula implements FareCalculator {
	@JsonIgnore
	public static final String type = "std_meter";
}
