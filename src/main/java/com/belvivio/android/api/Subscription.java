/*
 * Holds a subscription read from the server's JSON and lets Android pass it between components as
 * a Parcel. fromJson fills the fields from a JSON string. writeToParcel and readFromParcel store
 * and restore the same four fields in one fixed order, with the offer nested as its own Parcelable
 * and both dates as serialized objects.
 */
package com.belvivio.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a Subscription object of the API.
 * 
 */
public class Subscription implements Parcelable {

    /** The ID of the subscription. */
    private String id;
    /** The offer subscribed to. */
    private Offer offer;
    /** Subscription creation timestamp. */
    private Date createdAt;
    /** Subscription update timestamp. */
    private Date updatedAt;

    /**
     * Android needs this to rebuild a Subscription from a Parcel.
     */
    public static final Parcelable.Creator<Subscription> CREATOR = new Parcelable.Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };

    /**
     * Private, so outside the class only fromJson and the Parcel constructor create instances;
     * every field starts null.
     */
    private Subscription() {
    }

    public Subscription(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order id, offer, createdAt, updatedAt must match readFromParcel exactly, since
        // a Parcel stores no field names; reordering one side misreads every later field.
        out.writeString(id);
        out.writeParcelable(offer, 0);
        out.writeSerializable(createdAt);
        out.writeSerializable(updatedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        // The offer is read with Offer's class loader so the Parcel can instantiate the nested
        // class it recorded when writing.
        this.offer = in.readParcelable(Offer.class.getClassLoader());
        this.createdAt = (Date) in.readSerializable();
        this.updatedAt = (Date) in.readSerializable();
    }

    /**
     * Builds a Subscription from a JSON object string. Throws JSONException on malformed JSON, on
     * a value of the wrong type, or when no known field is present.
     */
    public static Subscription fromJson(String json) throws JSONException {
        Subscription obj = new Subscription();
        boolean found = false;
        JSONObject jsonObj = new JSONObject(json);
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // leaves the field null and does not set found.
        if (!jsonObj.isNull("id")) {
            obj.id = jsonObj.getString("id");
            found = true;
        }
        if (!jsonObj.isNull("offer")) {
            obj.offer = Offer.fromJson(jsonObj.get("offer").toString());
            found = true;
        }
        if (!jsonObj.isNull("created_at")) {
            // The value is taken as milliseconds since the epoch, so 0 gives the epoch itself; a
            // non-numeric value makes getLong throw JSONException.
            obj.createdAt = new Date(jsonObj.getLong("created_at"));
            found = true;
        }
        if (!jsonObj.isNull("updated_at")) {
            obj.updatedAt = new Date(jsonObj.getLong("updated_at"));
            found = true;
        }
        if (!found) {
            throw new JSONException("Cannot parse Subscription, "
                    + "no matching fields found ");
        }
        return obj;
    }
}
