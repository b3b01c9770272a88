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
 * Represents a Client object of the API.
 * 
 */
public class Client implements Parcelable {

    /** ID of the client. */
    private String id;
    /** E-mail of the client. */
    private String email;
    /** Description of the client. */
    private String description;
    /** Client creation timestamp. */
    private Date createdAt;
    /** Client update timestamp. */
    private Date updatedAt;
    /** IDs of the payments belonging to this Client. */
    private Collection<String> payments;
    /** The Subscription of this client. */
    private Subscription subscription;

    /**
     * Android needs this static CREATOR to rebuild a Client from a Parcel. It delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<Client> CREATOR = new Parcelable.Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel in) {
            return new Client(in);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };

    /**
     * Only fromJson uses this constructor. It then assigns the fields directly, and any field
     * missing from the JSON stays null.
     */
    private Client() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    public Client(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The write order is id, email, description, createdAt, updatedAt, payments, subscription.
     * readFromParcel must read in the same order, or every later field is misread. Dates are
     * stored as serialized Dates, so a missing one comes back null.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(email);
        out.writeString(description);
        out.writeSerializable(createdAt);
        out.writeSerializable(updatedAt);
        out.writeStringArray(payments == null ? null : payments.toArray(new String[0]));
        // Flags are 0. readFromParcel reads this back using Subscription's class loader.
        out.writeParcelable(subscription, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.email = in.readString();
        this.description = in.readString();
        this.createdAt = (Date) in.readSerializable();
        this.updatedAt = (Date) in.readSerializable();
        // Arrays.asList gives a fixed-size list backed by the array, so add or remove on the
        // result throws UnsupportedOperationException. A missing list comes back null.
        String[] paymentIds = in.createStringArray();
        this.payments = paymentIds == null ? null : Arrays.asList(paymentIds);
        this.subscription = in.readParcelable(Subscription.class.getClassLoader());
    }

    /**
     * Returns the ID of the client.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the e-mail of this Client.
     */
    public String getEmail() {
        return email;
    }

    /**
     * Returns the description of this Client.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns the date upon which this Client was created, or null if it is not set.
     */
    public Date getCreatedAt() {
        // Returns a copy, so a caller changing the returned Date does not change this Client.
        if (createdAt == null) {
            return null;
        }
        return new Date(createdAt.getTime());
    }

    /**
     * Returns the date upon which this Client was last updated, or null if it is not set.
     */
    public Date getUpdatedAt() {
        if (updatedAt == null) {
            return null;
        }
        return new Date(updatedAt.getTime());
    }

    /**
     * Returns a Collection containing the payment IDs belonging to this client.
     */
    public Collection<String> getPayments() {
        // Returns the stored collection itself, not a copy.
        return payments;
    }

    /**
     * Returns the subscription of this client.
     */
    public Subscription getSubscription() {
        return subscription;
    }

    /**
     * Fills this instance from a JSON object string using the same keys and rules as fromJson.
     */
    private void parseJson(String json) throws JSONException {
        boolean found = false;
        JSONObject jsonObj = new JSONObject(json);
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // leaves the field untouched.
        if (!jsonObj.isNull("id")) {
            this.id = jsonObj.getString("id");
            found = true;
        }
        if (!jsonObj.isNull("email")) {
            this.email = jsonObj.getString("email");
            found = true;
        }
        if (!jsonObj.isNull("description")) {
            this.description = jsonObj.getString("description");
            found = true;
        }
        if (!jsonObj.isNull("created_at")) {
            // The number goes to Date(long) unchanged, and Date(long) counts milliseconds since
            // the epoch. For example, 1000 becomes one second past the epoch.
            this.createdAt = new Date(jsonObj.getLong("created_at"));
            found = true;
        }
        if (!jsonObj.isNull("updated_at")) {
            this.updatedAt = new Date(jsonObj.getLong("updated_at"));
            found = true;
        }
        if (!jsonObj.isNull("payment")) {
            // The value is parsed again as an array from its string form, and each element is read
            // with getString.
            JSONArray jsonArr = new JSONArray(jsonObj.get("payment").toString());
            String[] res = new String[jsonArr.length()];
            for (int i = 0; i < res.length; i++) {
                res[i] = jsonArr.getString(i);
            }
            this.payments = Arrays.asList(res);
            found = true;
        }
        if (!jsonObj.isNull("subscription")) {
            this.subscription = Subscription.fromJson(jsonObj.get("subscription")
                    .toString());
            found = true;
        }
        // Parsing fails only when none of the known keys has a non-null value. One matching key is
        // enough, and the other fields keep their defaults.
        if (!found) {
            throw new JSONException("Cannot parse Client, "
                    + "no matching fields found ");
        }
    }

    /**
     * Builds a Client from a JSON object string. Throws JSONException on malformed JSON, on a
     * value of the wrong type, or when no known field is present.
     */
    public static Client fromJson(String json) throws JSONException {
        Client obj = new Client();
        boolean found = false;
        JSONObject jsonObj = new JSONObject(json);
        if (!jsonObj.isNull("id")) {
            obj.id = jsonObj.getString("id");
            found = true;
        }
        if (!jsonObj.isNull("email")) {
            obj.email = jsonObj.getString("email");
            found = true;
        }
        if (!jsonObj.isNull("description")) {
            obj.description = jsonObj.getString("description");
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
        if (!jsonObj.isNull("payment")) {
            JSONArray jsonArr = new JSONArray(jsonObj.get("payment").toString());
            String[] res = new String[jsonArr.length()];
            for (int i = 0; i < res.length; i++) {
                res[i] = jsonArr.getString(i);
            }
            obj.payments = Arrays.asList(res);
            found = true;
        }
        if (!jsonObj.isNull("subscription")) {
            obj.subscription = Subscription.fromJson(jsonObj.get("subscription").toString());
            found = true;
        }
        if (!found) {
            throw new JSONException("Cannot parse Client, "
                    + "no matching fields found ");
        }
        return obj;
    }

    /**
     * Parses a JSON array of client objects. An empty array yields an empty list, and a single bad
     * element aborts the whole call.
     */
    public static Collection<Client> listFromJson(String json)
            throws JSONException {
        JSONArray jsonArr = new JSONArray(json);
        Client[] res = new Client[jsonArr.length()];
        for (int i = 0; i < res.length; i++) {
            res[i] = Client.fromJson(jsonArr.get(i).toString());
        }
        // The result is fixed-size and backed by the array.
        return Arrays.asList(res);
    }
}
