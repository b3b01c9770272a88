/*
 * Maps three-letter weekday keys to numbers 1 (Monday) through 7 (Sunday), wraps a weekday index
 * into that range, and turns a yyyymmdd integer into epoch milliseconds.
 */
package com.cyridor.devicetracker;

import java.util.GregorianCalendar;
import java.util.HashMap;

public class DayKeys {
    public static String[] DAY_ABBREVS = new String[]{"mon", "tue", "wed", "thu", "fri", "sat", "sun"};

    private static final HashMap<String, Integer> DAY_NUMBERS = new HashMap<String, Integer>();

    static {
        DAY_NUMBERS.put("mon", 1);
        DAY_NUMBERS.put("tue", 2);
        DAY_NUMBERS.put("wed", 3);
        DAY_NUMBERS.put("thu", 4);
        DAY_NUMBERS.put("fri", 5);
        DAY_NUMBERS.put("sat", 6);
        DAY_NUMBERS.put("sun", 7);
    }

    public static Integer weekdayNumber(String key) {
        // Returns null for any key that is not one of the seven lowercase abbreviations.
        return DAY_NUMBERS.get(key);
    }

    public static int wrapWeekday(int w) {
        // Gives 1 to 7 for non-negative input: 0 gives 1, 6 gives 7, 7 gives 1.
        return (w % 7) + 1;
    }

    public static long dateToMillis(int date) {
        final int year = date / 10000;
        final int month = (date - year * 10000) / 100;
        final int day = date - year * 10000 - month * 100;
        // Months are shifted down by one because GregorianCalendar counts them from 0; the result
        // is midnight in the default time zone.
        return new GregorianCalendar(year, month - 1, day).getTimeInMillis();
    }
}
