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
 * Represents a Payment object of the API.
 * 
 */
public class Payment implements Parcelable {

    /** The ID of the payment. */
    private String id;
    /** The payment type. */
    private String type;
    /** The ID of the client this payment belongs to. */
    private String client;
    /** The card type. */
    private String cardType;
    /** The country code. */
    private String country;
    /** The last 4 numbers of the card. */
    private String last4;
    /** The creditcard expire month. */
    private int expireMonth;
    /** The creditcard expire year. */
    private int expireYear;
    /** The creditcard holder name. */
    private String cardHolder;
    /** The code of the payment. */
    private String code;
    /** The holder name. */
    private String holder;
    /** The account of the payment. */
    private String account;
    /** Payment creation timestamp. */
    private Date createdAt;
    /** Payment update timestamp. */
    private Date updatedAt;
    /** International Bank Account Number. */
    private String iban;
    /** The Business Identifier Code of this payment. */
    private String bic;

    /**
     * Android needs this to rebuild a Payment from a Parcel.
     */
    public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    /**
     * Only fromJson uses this constructor. Absent strings and dates stay null, and absent expiry
     * ints stay 0.
     */
    private Payment() {
    }

    public Payment(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The write order is id, type, client, cardType, country, expireMonth, expireYear, cardHolder,
     * last4, code, holder, account, createdAt, updatedAt, iban, bic. last4 and the expiry ints do
     * not follow the declaration order. readFromParcel must mirror this order exactly, or every
     * later field shifts.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(type);
        out.writeString(client);
        out.writeString(cardType);
        out.writeString(country);
        out.writeInt(expireMonth);
        out.writeInt(expireYear);
        out.writeString(cardHolder);
        out.writeString(last4);
        out.writeString(code);
        out.writeString(holder);
        out.writeString(account);
        // Dates travel serialized, so a missing one comes back null.
        out.writeSerializable(createdAt);
        out.writeSerializable(updatedAt);
        out.writeString(iban);
        out.writeString(bic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the same order writeToParcel wrote. Adding a field means inserting it at the same
     * position in both methods.
     */
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.client = in.readString();
        this.cardType = in.readString();
        this.country = in.readString();
        // Two consecutive ints. Swapping these reads would silently exchange month and year.
        this.expireMonth = in.readInt();
        this.expireYear = in.readInt();
        this.cardHolder = in.readString();
        this.last4 = in.readString();
        this.code = in.readString();
        this.holder = in.readString();
        this.account = in.readString();
        this.createdAt = (Date) in.readSerializable();
        this.updatedAt = (Date) in.readSerializable();
        this.iban = in.readString();
        this.bic = in.readString();
    }

    /**
     * Returns the ID of the payment.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the payment type.
     */
    public String getType() {
        return type;
    }

    /**
     * Returns the ID of the client this Payment belongs to.
     */
    public String getClient() {
        return client;
    }

    /**
     * Returns the card type.
     */
    public String getCardType() {
        return cardType;
    }

    /**
     * Returns the country code.
     */
    public String getCountry() {
        return country;
    }

    /**
     * Returns the creditcard expire month.
     */
    public int getExpireMonth() {
        return expireMonth;
    }

    /**
     * Returns the creditcard expire year.
     */
    public int getExpireYear() {
        return expireYear;
    }

    /**
     * Returns the creditcard holder name.
     */
    public String getCardHolder() {
        return cardHolder;
    }

    /**
     * Returns the last 4 numbers of the card .
     */
    public String getLast4() {
        return last4;
    }

    /**
     * Returns the code of the payment.
     */
    public String getCode() {
        return code;
    }

    /**
     * Returns the holder name.
     */
    public String getHolder() {
        return holder;
    }

    /**
     * Returns the account.
     */
    public String getAccount() {
        return account;
    }

    /**
     * Returns the date upon which this Payment was created, or null if it is not set.
     */
    public Date getCreatedAt() {
        // Returns a copy, so callers cannot change the stored timestamp.
        if (createdAt == null) {
            return null;
        }
        return new Date(createdAt.getTime());
    }

    /**
     * Returns the date upon which this Payment was last updated, or null if it is not set.
     */
    public Date getUpdatedAt() {
        if (updatedAt == null) {
            return null;
        }
        return new Date(updatedAt.getTime());
    }

    /**
     * Returns the iban of the payment.
     */
    public String getIban() {
        return iban;
    }

    /**
     * Returns the bic of the payment.
     */
    public String getBic() {
        return bic;
    }

    /**
     * Fills this instance with the same keys and rules as fromJson.
     */
    private void parseJson(String json) throws JSONException {
        boolean found = false;
        JSONObject jsonObj = new JSONObject(json);
        // isNull is true for both a missing key and a JSON null, so the field keeps its previous
        // value in either case.
        if (!jsonObj.isNull("id")) {
            this.id = jsonObj.getString("id");
            found = true;
        }
        if (!jsonObj.isNull("type")) {
            this.type = jsonObj.getString("type");
            found = true;
        }
        if (!jsonObj.isNull("client")) {
            this.client = jsonObj.getString("client");
            found = true;
        }
        if (!jsonObj.isNull("card_type")) {
            this.cardType = jsonObj.getString("card_type");
            found = true;
        }
        if (!jsonObj.isNull("country")) {
            this.country = jsonObj.getString("country");
            found = true;
        }
        // getInt throws JSONException when the value cannot be read as an int. A missing key
        // leaves 0.
        if (!jsonObj.isNull("expire_month")) {
            this.expireMonth = jsonObj.getInt("expire_month");
            found = true;
        }
        if (!jsonObj.isNull("expire_year")) {
            this.expireYear = jsonObj.getInt("expire_year");
            found = true;
        }
        if (!jsonObj.isNull("card_holder")) {
            this.cardHolder = jsonObj.getString("card_holder");
            found = true;
        }
        // last4 is kept as a string, not a number.
        if (!jsonObj.isNull("last4")) {
            this.last4 = jsonObj.getString("last4");
            found = true;
        }
        if (!jsonObj.isNull("code")) {
            this.code = jsonObj.getString("code");
            found = true;
        }
        if (!jsonObj.isNull("holder")) {
            this.holder = jsonObj.getString("holder");
            found = true;
        }
        if (!jsonObj.isNull("account")) {
            this.account = jsonObj.getString("account");
            found = true;
        }
        // The number is passed to Date(long) unchanged, which counts milliseconds since the epoch.
        if (!jsonObj.isNull("created_at")) {
            this.createdAt = new Date(jsonObj.getLong("created_at"));
            found = true;
        }
        if (!jsonObj.isNull("updated_at")) {
            this.updatedAt = new Date(jsonObj.getLong("updated_at"));
            found = true;
        }
        if (!jsonObj.isNull("iban")) {
            this.iban = jsonObj.getString("iban");
            found = true;
        }
        if (!jsonObj.isNull("bic")) {
            this.bic = jsonObj.getString("bic");
            found = true;
        }
        // Throws only when none of the sixteen known keys has a non-null value. One matching key
        // is enough.
        if (!found) {
            throw new JSONException("Cannot parse Payment, "
                    + "no matching fields found ");
        }
    }

    /**
     * Builds a Payment from a JSON object string. Throws JSONException on malformed JSON, on a
     * value of the wrong type, or when no known field is present.
     */
    public static Payment fromJson(String json) throws JSONException {
        Payment obj = new Payment();
        boolean found = false;
        JSONObject jsonObj = new JSONObject(json);
        // Each key is optional and is checked on its own, so a card payment and a payment with
        // iban and bic can both parse. Fields that do not apply stay null or 0.
        if (!jsonObj.isNull("id")) {
            obj.id = jsonObj.getString("id");
            found = true;
        }
        if (!jsonObj.isNull("type")) {
            obj.type = jsonObj.getString("type");
            found = true;
        }
        if (!jsonObj.isNull("client")) {
            obj.client = jsonObj.getString("client");
            found = true;
        }
        if (!jsonObj.isNull("card_type")) {
            obj.cardType = jsonObj.getString("card_type");
            found = true;
        }
        if (!jsonObj.isNull("country")) {
            obj.country = jsonObj.getString("country");
            found = true;
        }
        // Expiry month and year are read as ints, and 0 means the key was absent.
        if (!jsonObj.isNull("expire_month")) {
            obj.expireMonth = jsonObj.getInt("expire_month");
            found = true;
        }
        if (!jsonObj.isNull("expire_year")) {
            obj.expireYear = jsonObj.getInt("expire_year");
            found = true;
        }
        if (!jsonObj.isNull("card_holder")) {
            obj.cardHolder = jsonObj.getString("card_holder");
            found = true;
        }
        if (!jsonObj.isNull("last4")) {
            obj.last4 = jsonObj.getString("last4");
            found = true;
        }
        if (!jsonObj.isNull("code")) {
            obj.code = jsonObj.getString("code");
            found = true;
        }
        if (!jsonObj.isNull("holder")) {
            obj.holder = jsonObj.getString("holder");
            found = true;
        }
        if (!jsonObj.isNull("account")) {
            obj.account = jsonObj.getString("account");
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
        if (!jsonObj.isNull("iban")) {
            obj.iban = jsonObj.getString("iban");
            found = true;
        }
        if (!jsonObj.isNull("bic")) {
            obj.bic = jsonObj.getString("bic");
            found = true;
        }
        // Reached only if every key above was missing or null.
        if (!found) {
            throw new JSONException("Cannot parse Payment, "
                    + "no matching fields found ");
        }
        return obj;
    }

    /**
     * Parses a JSON array of payments. An empty array yields an empty list, and the first element
     * that fails fromJson aborts the whole call with its JSONException.
     */
    public static Collection<Payment> listFromJson(String json)
            throws JSONException {
        JSONArray jsonArr = new JSONArray(json);
        Payment[] res = new Payment[jsonArr.length()];
        for (int i = 0; i < res.length; i++) {
            res[i] = Payment.fromJson(jsonArr.get(i).toString());
        }
        // The returned list is fixed-size and backed by the array, so add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(res);
    }
}
