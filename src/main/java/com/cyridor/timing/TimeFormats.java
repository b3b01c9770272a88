/*
 * Provides static formatting of times, dates and durations for display. Static initializers set
 * the default patterns, init swaps in named time and date presets, and initUtcFormats separately
 * builds the local and UTC formatters from caller patterns. translateStrings installs the provider
 * of localized words, which the asap and localized duration paths need set first. Until
 * initUtcFormats runs, the local and UTC formatters return null. Duration helpers take whole
 * seconds and drop leftover seconds or minutes.
 */
package com.cyridor.timing;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

public class TimeFormats {

	public interface StringProvider {
		public enum StringKey {
			second_short, second_long,seconds_long,minute_short,minute_long,minutes_long,hour_short,hour_long,hours_long,asap, format_day_of_month
		}
		String translate(StringKey key);
	}
	
	/**
	 * Preset keys are matched exactly by init; an unknown or null key falls back to fresh default
	 * settings.
	 */
	static HashMap<String,TimeSettings> timeSettingsPresets = new HashMap<String,TimeSettings>(); 
	static HashMap<String,DateSettings> dateSettingsPresets = new HashMap<String,DateSettings>(); 
	

	private static StringProvider stringProvider;


	static {
		// The 24H preset keeps TimeSettings' default HH patterns.
		TimeSettings hh24 = new TimeSettings();
		timeSettingsPresets.put("24H", hh24);
		TimeSettings hh12 = new TimeSettings();
		hh12.longTimeFormatPattern = "hh:mm:ss a";
		hh12.shortTimeFormatPattern = "hh:mm a";
		timeSettingsPresets.put("12H",hh12);
		
		DateSettings daysFirst = new DateSettings();		
		daysFirst.longDatePattern = "dd/MM/yyyy";
		daysFirst.shortDatePattern = "dd/MM";
		dateSettingsPresets.put("dd/mm/yyyy",daysFirst);
		DateSettings monthsFirst = new DateSettings();
		monthsFirst.longDatePattern = "MM/dd/yyyy";
		monthsFirst.shortDatePattern = "MM/dd";
		dateSettingsPresets.put("mm/dd/yyyy",monthsFirst);
		DateSettings germanPreset = new DateSettings();
		germanPreset.longDatePattern = "dd.MM.yyyy";
		germanPreset.shortDatePattern = "dd.MM";
		dateSettingsPresets.put("dd.mm.yyyy",germanPreset);
		DateSettings isoPreset = new DateSettings();
		isoPreset.longDatePattern = "yyyy-MM-dd";
		isoPreset.shortDatePattern = "MM-dd";
		dateSettingsPresets.put("yyyy-mm-dd",isoPreset);
		
	}
	

	/**
	 * Holds the class lock that the synchronized formatters also take, so they never see one
	 * format replaced and the other not yet.
	 */
	public static synchronized void init(String defaultDateSettings, String defaultTimeSettings)
	{
		timeSettings = timeSettingsPresets.get(defaultTimeSettings);
		timeSettings = timeSettings != null?timeSettings:new TimeSettings(); 
		longTimeFormat = new SimpleDateFormat(timeSettings.longTimeFormatPattern);
		shortTimeFormat = new SimpleDateFormat(timeSettings.shortTimeFormatPattern);
		
		dateSettings = dateSettingsPresets.get(defaultDateSettings);
		dateSettings = dateSettings != null?dateSettings:new DateSettings();
		shortDateFormat = new SimpleDateFormat(dateSettings.shortDatePattern);
	}
	

	public static void translateStrings(StringProvider sp)
	{
		stringProvider = sp;
	}



	public static class TimeSettings {
		String longTimeFormatPattern = "HH:mm:ss";
		String shortTimeFormatPattern = "HH:mm";
	}
	public static class DateSettings {
		public String shortDatePattern = "dd/MM";
		public String longDatePattern = "dd/MM/yyyy";
	}
		
	
	
	
	
	private static SimpleDateFormat longTimeFormat;
	private static SimpleDateFormat shortTimeFormat;
	private static SimpleDateFormat shortDateFormat;
	
	private static SimpleDateFormat localTimeFormat;
	private static SimpleDateFormat localDateFormat;
	private static SimpleDateFormat utcTimeFormat;
	private static SimpleDateFormat utcDateFormat;
	/**
	 * Shared Calendar in the default time zone, guarded by locking on it in isDifferentDay.
	 */
	private static final Calendar calendar = Calendar.getInstance();
	
	
	public static TimeSettings timeSettings = new TimeSettings();
	public static DateSettings dateSettings = new DateSettings();
	

	

	static {
		
		// Defaults until init runs; the short date here is month-first, while DateSettings
		// defaults to day-first, so init with an unknown key switches the order.
		longTimeFormat = new SimpleDateFormat("HH:mm:ss");
		shortTimeFormat = new SimpleDateFormat("HH:mm");
		shortDateFormat = new SimpleDateFormat("MM/dd");
	} 
	
	

	
	/**
	 * The local pair uses the same patterns in the device's default zone, while the UTC pair
	 * prints the same instant in UTC.
	 */
	public static void initUtcFormats(String datePattern, String timePattern) { 
		TimeZone tz = TimeZone.getTimeZone("UTC");
		utcDateFormat = new SimpleDateFormat(datePattern);
		utcTimeFormat = new SimpleDateFormat(timePattern);
		utcDateFormat.setTimeZone(tz);
		utcTimeFormat.setTimeZone(tz);
		
		localDateFormat = new SimpleDateFormat(datePattern);
		localTimeFormat = new SimpleDateFormat(timePattern);
	}

	
	public static synchronized String formatDateOrTime(long timestamp) {
		// Zero means no set time and is shown as the translated asap word.
		if(timestamp == 0)
		{
			return stringProvider.translate(StringProvider.StringKey.asap);			
		}
		else
		{
			boolean sameDay = !TimeFormats.isDifferentDay(timestamp,
					System.currentTimeMillis());  
			Date date = new Date(timestamp);
			// Today's timestamps show only the short time; other days are prefixed with the short
			// date.
			if(sameDay)
			{
				return shortTimeFormat.format(date);				
			} else
			{
				return shortDateFormat.format(date) + " " + shortTimeFormat.format(date);				
			}
		}  
	} 
	
	
	public static synchronized String formatLongTime(Date date)
	{
		synchronized(longTimeFormat)
		{
			return longTimeFormat.format(date); 
		} 
	}
	
	public static synchronized String formatShortTime(Date date)
	{
		synchronized(shortTimeFormat)
		{
			return shortTimeFormat.format(date); 
		} 
	}
	

	

	

	public static boolean isDifferentDay(long t1, long t2) {
		synchronized (calendar) {
			calendar.setTimeInMillis(t1);
			// YEAR*1000+DAY_OF_YEAR gives one key per calendar day because DAY_OF_YEAR never
			// exceeds 366; day 33 of year Y becomes Y*1000+33.
			int day1 = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
			calendar.setTimeInMillis(t2);
			int day2 = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
			return day1 != day2;
		} 
	}
	
		
	public static String formatDateTimeWithOffset(long atTime,  long timezoneOffset)
	{	
		// the device's offset at atTime, daylight saving time included
		long tzOffset = (new GregorianCalendar()).getTimeZone().getOffset(atTime);		
		
		if(timezoneOffset!=0)
		{
			// Shifts the instant by the difference between the target offset and the device's
			// offset, so the device-zone formatters print the target zone's wall clock; device +1h
			// and target +3h add 2h. A zero offset keeps device local time.
			atTime += timezoneOffset-tzOffset;
		}
		return  formatLocalDate(atTime) + " " + formatLocalTime(atTime);
	}
	
	
	
	

	public static String formatLocalDate(long atTime) {
		if(localDateFormat!=null)
		{
			return localDateFormat.format(new Date(atTime));
		}
		return null;
	} 

	public static String formatLocalTime(long atTime) {
		if(localTimeFormat!=null)
		{
			return localTimeFormat.format(new Date(atTime));
		}
		return null;
	}
	
	public static String formatUtcDate(long atTime, int timeZoneOffset) {
		if(utcDateFormat!=null)
		{
			// The offset is added to the instant before formatting in UTC, so it picks the zone
			// whose wall clock is printed.
			return utcDateFormat.format(new Date(atTime + timeZoneOffset));
		}
		return null; 
	} 

	public static String formatUtcTime(long atTime, int timeZoneOffset) {
		if(utcTimeFormat!=null)
		{
			
			return utcTimeFormat.format(new Date(atTime + timeZoneOffset));
		}
		return null;
	}
	
	
	
	/**
	 * 3725 s gives 62 min, so "1h 2min"; leftover seconds are dropped.
	 */
	public static String formatDurationHoursMinutes(int totalSeconds) {
		int totalMinutes = totalSeconds / 60;
		int h = totalMinutes / 60;
		int m = totalMinutes % 60;
		
		if(h > 0)
			return String.format("%dh %dmin", h, m);
		else
			return String.format("%dmin", m);
	}
	
	public static String formatDurationCompact(int totalSeconds) {
		int totalMinutes = totalSeconds / 60;
		int h = totalMinutes / 60;
		int m = totalMinutes % 60;
		int s = totalSeconds % 60;
		
		// Seconds are dropped once minutes reach 10: 605 s gives "10m", 125 s gives "2m 5s" and 45
		// s gives "45s".
		if(h > 0)
			return String.format("%dh %dm", h, m);
		else if(m > 9)
			return String.format("%dm", m);
		else if(m > 0)
			return String.format("%dm %ds", m, s);
		else
			return String.format("%ds", s);
	}
	
	public static String formatClockAuto(int totalSeconds) {
		int totalMinutes = totalSeconds / 60;
		int h = totalMinutes / 60;
		int m = totalMinutes % 60;
		int s = totalSeconds % 60;
		
		// Hours appear only when nonzero: 3725 gives "01:02:05" and 125 gives "02:05".
		if(h > 0)
			return String.format("%s:%s:%s", (h < 10 ? "0" : "")+h, (m < 10 ? "0" : "")+m, (s < 10 ? "0" : "")+s);
		else
			return String.format("%s:%s", (m < 10 ? "0" : "")+m, (s < 10 ? "0" : "")+s);
	}
	
	
	public static String formatClock(int totalSeconds) {
		int totalMinutes = totalSeconds / 60;
		int h = totalMinutes / 60;
		int m = totalMinutes % 60;
		int s = totalSeconds % 60;

		// Always three fields, so 125 gives "00:02:05".
		return String.format("%s:%s:%s", (h < 10 ? "0" : "")+h, (m < 10 ? "0" : "")+m, (s < 10 ? "0" : "")+s);
	}
	
	public static String formatDurationLocalized(int totalSeconds) {
		int totalMinutes = totalSeconds / 60;
		int h = totalMinutes / 60;
		int m = totalMinutes % 60;
		
		String formatted = "";
		if(h > 0)
		{
			// The plural word is used only above one; with zero minutes the result is just the
			// hour part, e.g. 3600 gives "1" plus hour_long.
			formatted += String.format("%d %s", h, h > 1 ? stringProvider.translate(StringProvider.StringKey.hours_long) : stringProvider.translate(StringProvider.StringKey.hour_long));
			if(m > 0)
				formatted += " ";
		}
		if(m > 0 || h == 0) // always display minutes if we don't display hours
		{
			// Zero minutes also takes the singular word, so 30 s gives "0" plus minute_long.
			formatted += String.format("%d %s", m, m > 1 ? stringProvider.translate(StringProvider.StringKey.minutes_long) : stringProvider.translate(StringProvider.StringKey.minute_long));
		}
		return formatted;
		
	}

	public static String[] formatDurations(int[] values, int mSecondsInterval) {
		
		String[] durationsText = new String[values.length];
		for(int i=0;i<values.length;i++)
		{
			// Each value is a count of steps; multiplying by mSecondsInterval gives seconds, e.g.
			// 3 steps of 300 give 900 s, "15" plus minutes_long.
			durationsText[i] = formatDurationLocalized(values[i]*mSecondsInterval);
		}
		return durationsText;
	}
	
	public static String formatHoursMinutes(int totalSeconds) {
		int totalMinutes = totalSeconds / 60;
		int h = totalMinutes / 60;
		int m = totalMinutes % 60;
				
		// Seconds are dropped: 3725 gives "01:02".
		return String.format("%s:%s", (h < 10 ? "0" : "")+h, (m < 10 ? "0" : "")+m);
	}

	public static long addOffset(long requestTime, int requestTimeOffset) {
		return requestTime + requestTimeOffset;
	}  

}
