/*
 * Groups a ride's contact, pickup and dropoff legs and fare in plain nested holders with no
 * behaviour. Price's fields are package-private, so only code in this package can read them.
 */
package com.cyridor.devicetracker.datatypes;

public class RideDetails {

    public static class Price {
        int units;
        String currency;
        int cents;
    }

    public static class Contact {
        public String title;
        public String phone;
        public String name;
    }

    public static class Leg {
        public long time;
        public long duration;
        public int sequence;
    }

    public Contact contact;
    public Leg pickup;
    public Leg dropoff;
    public Price fare;
}
