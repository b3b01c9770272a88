package com.cyridor.common.data.schedule;

import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * A named schedule that tells whether a time falls in it. In JSON, "type" names the kind of entry
 * (1: weekly).
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes(value = { @JsonSubTypes.Type(name = "1", value = WeeklyEntry.class) })
public abstract class ScheduleBase {
	@JsonProperty("id")
	public int mId = 0;

	@JsonProperty("name")
	public String mName = "";

	public abstract boolean contains(Calendar c);
}
