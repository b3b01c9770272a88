/*
 * Jackson-mapped record of one work shift: ids, a start/end window, driving and job statistics,
 * and a free-form extra JSON payload.
 */
package com.cyridor.common.data.workshift;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonRawValue;

public class WorkShiftInfo
{
	public int id=0;
	public int user_id=0;
	public int company_id=0;
	public int vehicle_id=0;
	public int session_id=0;
	
	public TimeWindow time = new TimeWindow();
	public Stats      stats = new Stats();
	public String     extra = "{}";
	
	/**
	 * With JsonRawValue the stored text is written into the output unquoted, so extra must hold
	 * JSON text such as the default "{}".
	 */
	@JsonProperty("extra")
	@JsonRawValue
	public String getExtra()
	{
		if (extra==null)
		{
			return null;
		}
		return extra;
	}
	
	/**
	 * Accepts any JSON value on input and keeps its text form, which the getter later emits
	 * unchanged; a null node stores null.
	 */
	@JsonProperty("extra")
	public void setExtra(JsonNode data)
	{
		if (data==null)
		{
			extra = null;
		}
		else
		{
			extra = data.toString();
		}
	}
	
	
	
	public static class TimeWindow
	{
		public int start = 0;
		public int end   = 0;
	}
	
	public static class Stats
	{
		public Driving driving = new Driving();
		public Jobs    jobs    = new Jobs();
	}
	
	public static class Jobs
	{
		public int accept  = 0;
		public int decline = 0;
		public int no_show = 0;
	}
	
	public static class Driving
	{
		public int wait_time = 0;
		public int distance  = 0;
	}
	
}
