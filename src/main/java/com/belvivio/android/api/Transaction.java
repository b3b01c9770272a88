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
 * Represents a Transaction object of the API.
 * 
 */
public class Transaction implements Parcelable {

    /** The ID of the transaction. */
    private String id;
    /** The amount, in the currency's smallest unit. */
    private int amount;
    /** The currency code. */
    private String currency;
    /** The status of the transaction. */
    private String status;
    /** The description of the transaction. */
    private String description;
    /** The preauthorization this transaction was made from. */
    private Preauthorization preauthorization;
    /** Transaction creation timestamp. */
    private Date createdAt;
    /** Transaction update timestamp. */
    private Date updatedAt;

    /**
     * Android needs this to rebuild a Transaction from a Parcel.
     */
    public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    private Transaction() {
    }

    public Transaction(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeInt(amount);
        out.writeString(currency);
        out.writeString(status);
        out.writeString(description);
        out.writeParcelable(preauthorization, 0);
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
        this.description = in.readString();
        this.preauthorization = in.readParcelable(Preauthorization.class.getClassLoader());
        this.createdAt = (Date) in.readSerializable();
        this.updatedAt = (Date) in.readSerializable();
    }

    /**
     * Returns the ID of the transaction.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the amount.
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
     * Returns the status of the transaction.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Returns the description of the transaction.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns the preauthorization this transaction was made from, or null.
     */
    public Preauthorization getPreauthorization() {
        return preauthorization;
    }

    /**
     * Returns the date upon which this Transaction was created, or null if it is not set.
     */
    public Date getCreatedAt() {
        if (createdAt == null) {
            return null;
        }
        return new Date(createdAt.getTime());
    }

    /**
     * Returns the date upon which this Transaction was last updated, or null if it is not set.
     */
    public Date getUpdatedAt() {
        if (updatedAt == null) {
            return null;
        }
        return new Date(updatedAt.getTime());
    }

    /**
     * Builds a Transaction from a JSON object string. Throws JSONException on malformed JSON, on a
     * value of the wrong type, or when no known field is present.
     */
    public static Transaction fromJson(String json) throws JSONException {
        Transaction obj = new Transaction();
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
        if (!jsonObj.isNull("description")) {
            obj.description = jsonObj.getString("description");
            found = true;
        }
        if (!jsonObj.isNull("preauthorization")) {
            obj.preauthorization = Preauthorization.fromJson(jsonObj.get("preauthorization").toString());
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
            throw new JSONException("Cannot parse Transaction, "
                    + "no matching fields found ");
        }
        return obj;
    }

    /**
     * Parses a JSON array of transactions. An empty array yields an empty list, and the first
     * element that fails fromJson aborts the whole call.
     */
    public static Collection<Transaction> listFromJson(String json)
            throws JSONException {
        JSONArray jsonArr = new JSONArray(json);
        Transaction[] res = new Transaction[jsonArr.length()];
        for (int i = 0; i < res.length; i++) {
            res[i] = Transaction.fromJson(jsonArr.get(i).toString());
        }
        return Arrays.asList(res);
    }
}
