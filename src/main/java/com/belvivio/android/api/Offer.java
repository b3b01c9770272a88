package com.belvivio.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a Offer object of the API.
 * 
 */
public class Offer implements Parcelable {

    /** ID of the offer. */
    private String id;
    /** Amount of the offer. */
    private int amount;
    /**
     * the name/description of this offer.
     */
    private String name;
    /** The interval of the offer. */
    private String interval;
    /** the trial period in days for the offer. */
    private int trialPeriodDays;
    /** Offer creation timestamp. */
    private Date createdAt;
    /** Offer update timestamp. */
    private Date updatedAt;

    /**
     * Android needs this to rebuild an Offer from a Parcel.
     */
    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    /**
     * Only fromJson uses this constructor. Absent strings and dates stay null, and absent ints
     * stay 0.
     */
    private Offer() {
    }

    public Offer(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The write order is id, name, amount, interval, trialPeriodDays, createdAt, updatedAt. Name
     * comes before amount here, unlike the field declarations. readFromParcel must keep this exact
     * order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeInt(amount);
        out.writeString(interval);
        out.writeInt(trialPeriodDays);
        // Dates travel serialized and come back as new Date objects, or null when missing.
        out.writeSerializable(createdAt);
        out.writeSerializable(updatedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.amount = in.readInt();
        this.interval = in.readString();
        this.trialPeriodDays = in.readInt();
        this.createdAt = (Date) in.readSerializable();
        this.updatedAt = (Date) in.readSerializable();
    }

    /**
     * Returns the ID of the offer.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the name of the offer.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the amount of the offer.
     */
    public int getAmount() {
        return amount;
    }

    /**
     * Returns the interval of the offer.
     */
    public String getInterval() {
        return interval;
    }

    /**
     * Returns the trial period of the offer in days.
     */
    public int getTrialPeriodDays() {
        return trialPeriodDays;
    }

    /**
     * Returns the date upon which this Offer was created, or null if it is not set.
     */
    public Date getCreatedAt() {
        // Returns a copy, so callers cannot change the stored timestamp.
        if (createdAt == null) {
            return null;
        }
        return new Date(createdAt.getTime());
    }

    /**
     * Returns the date upon which this Offer was last updated, or null if it
     * is not set.
     */
    public Date getUpdatedAt() {
        if (updatedAt == null) {
            return null;
        }
        return new Date(updatedAt.getTime());
    }

    /**
     * Fills this instance with the same keys and rules as fromJson.
     */
    private void parseJson(String json) throws JSONException {
        boolean found = false;
        JSONObject jsonObj = new JSONObject(json);
        if (!jsonObj.isNull("id")) {
            this.id = jsonObj.getString("id");
            found = true;
        }
        if (!jsonObj.isNull("name")) {
            this.name = jsonObj.getString("name");
            found = true;
        }
        // getInt throws JSONException when the value cannot be read as an int.
        if (!jsonObj.isNull("amount")) {
            this.amount = jsonObj.getInt("amount");
            found = true;
        }
        if (!jsonObj.isNull("interval")) {
            this.interval = jsonObj.getString("interval");
            found = true;
        }
        // When the key is missing, trialPeriodDays stays 0, which cannot be told apart from an
        // explicit 0.
        if (!jsonObj.isNull("trial_period_days")) {
            this.trialPeriodDays = jsonObj.getInt("trial_period_days");
            found = true;
        }
        // The number goes to Date(long) unchanged, which counts milliseconds since the epoch.
        if (!jsonObj.isNull("created_at")) {
            this.createdAt = new Date(jsonObj.getLong("created_at"));
            found = true;
        }
        if (!jsonObj.isNull("updated_at")) {
            this.updatedAt = new Date(jsonObj.getLong("updated_at"));
            found = true;
        }
        // Throws only when none of the seven known keys has a non-null value.
        if (!found) {
            throw new JSONException("Cannot parse Offer, "
                    + "no matching fields found ");
        }
    }

    /**
     * Builds an Offer from a JSON object string. Throws JSONException on malformed JSON, on a
     * value of the wrong type, or when no known field is present.
     */
    public static Offer fromJson(String json) throws JSONException {
        Offer obj = new Offer();
        boolean found = false;
        JSONObject jsonObj = new JSONObject(json);
        if (!jsonObj.isNull("id")) {
            obj.id = jsonObj.getString("id");
            found = true;
        }
        if (!jsonObj.isNull("name")) {
            obj.name = jsonObj.getString("name");
            found = true;
        }
        if (!jsonObj.isNull("amount")) {
            obj.amount = jsonObj.getInt("amount");
            found = true;
        }
        if (!jsonObj.isNull("interval")) {
            obj.interval = jsonObj.getString("interval");
            found = true;
        }
        if (!jsonObj.isNull("trial_period_days")) {
            obj.trialPeriodDays = jsonObj.getInt("trial_period_days");
            found = true;
        }
        if (!jsonObj.isNull("created_at")) {
            obj.createdAt = new Date(jsonObj.getLong("created_at"));
            found = true;
        }
        if (!jsonObj.isNull("updated_at")) {
            obj.updatedAt = new Date(jsonObj.getLong("updated_at"));
            found = true;
        }
        if (!found) {
            throw new JSONException("Cannot parse Offer, "
                    + "no matching fields found ");
        }
        return obj;
    }

    /**
     * Parses a JSON array of offers. An empty array gives an empty list, and one failing element
     * aborts the whole call.
     */
    public static Collection<Offer> listFromJson(String json)
            throws JSONException {
        JSONArray jsonArr = new JSONArray(json);
        Offer[] res = new Offer[jsonArr.length()];
        for (int i = 0; i < res.length; i++) {
            res[i] = Offer.fromJson(jsonArr.get(i).toString());
        }
        // The returned list is fixed-size and backed by the array.
        return Arrays.asList(res);
    }
}
