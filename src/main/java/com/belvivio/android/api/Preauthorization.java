package com.belvivio.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a Preauthorization object of the API.
 * 
 */
public class Preauthorization implements Parcelable {

    /** The ID of the preauthorization. */
    private String id;
    /** The preauthorized amount, in the currency's smallest unit. */
    private int amount;
    /** The currency code. */
    private String currency;
    /** The status of the preauthorization. */
    private String status;
    /** Preauthorization creation timestamp. */
    private Date createdAt;
    /** Preauthorization update timestamp. */
    private Date updatedAt;

    /**
     * Android needs this to rebuild a Preauthorization from a Parcel.
     */
    public static final Parcelable.Creator<Preauthorization> CREATOR = new Parcelable.Creator<Preauthorization>() {
        @Override
        public Preauthorization createFromParcel(Parcel in) {
            return new Preauthorization(in);
        }

        @Override
        public Preauthorization[] newArray(int size) {
            return new Preauthorization[size];
        }
    };

    private Preauthorization() {
    }

    public Preauthorization(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeInt(amount);
        out.writeString(currency);
        out.writeString(status);
        out.writeSerializable(createdAt);
        out.writeSerializable(updatedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.amount = in.readInt();
        this.currency = in.readString();
        this.status = in.readString();
        this.createdAt = (Date) in.readSerializable();
        this.updatedAt = (Date) in.readSerializable();
    }

    /**
     * Returns the ID of the preauthorization.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the preauthorized amount.
     */
    public int getAmount() {
        return amount;
    }

    /**
     * Returns the currency code.
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Returns the status of the preauthorization.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Returns the date upon which this Preauthorization was created, or null if it is not set.
     */
    public Date getCreatedAt() {
        if (createdAt == null) {
            return null;
        }
        return new Date(createdAt.getTime());
    }

    /**
     * Returns the date upon which this Preauthorization was last updated, or null if it is not set.
     */
    public Date getUpdatedAt() {
        if (updatedAt == null) {
            return null;
        }
        return new Date(updatedAt.getTime());
    }

    /**
     * Builds a Preauthorization from a JSON object string. Throws JSONException on malformed JSON,
     * on a value of the wrong type, or when no known field is present.
     */
    public static Preauthorization fromJson(String json) throws JSONException {
        Preauthorization obj = new Preauthorization();
        boolean found = false;
        JSONObject jsonObj = new JSONObject(json);
        if (!jsonObj.isNull("id")) {
            obj.id = jsonObj.getString("id");
            found = true;
        }
        if (!jsonObj.isNull("amount")) {
            obj.amount = jsonObj.getInt("amount");
            found = true;
        }
        if (!jsonObj.isNull("currency")) {
            obj.currency = jsonObj.getString("currency");
            found = true;
        }
        if (!jsonObj.isNull("status")) {
            obj.status = jsonObj.getString("status");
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
            throw new JSONException("Cannot parse Preauthorization, "
                    + "no matching fields found ");
        }
        return obj;
    }
}
