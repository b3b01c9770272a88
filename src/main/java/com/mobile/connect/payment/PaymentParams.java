/*
 * Holds one payment request: amount, currency, scheme and subject, fixed at construction, plus two
 * string maps. The params map holds the nine generic_ customer fields, read and written through
 * their getters and setters, together with any entries the scheme helpers put there through
 * getParams. The customParams map holds caller criteria added through putParam. Instances come
 * from the validating constructor, from the copy constructor that revalidates a base and copies
 * its shared fields, or from a Parcel, which must be read back in exactly the order writeToParcel
 * wrote it.
 */
package com.mobile.connect.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.mobile.connect.exception.PWError;
import com.mobile.connect.exception.PaymentException;

import java.util.HashMap;
import java.util.Map;

/**
 * {@see PWPaymentParams}
 */
public final class PaymentParams implements PWPaymentParams {

    /**
     * These generic_ keys live in params beside the scheme entries, so a helper key equal to one
     * of them would overwrite the customer field.
     */
    protected static final String GIVEN_NAME_KEY = "generic_given_name";

    protected static final String FAMILY_NAME_KEY = "generic_family_name";

    protected static final String ADDRESS_STREET_KEY = "generic_address_street";

    protected static final String ADDRESS_CITY_KEY = "generic_address_city";

    protected static final String ADDRESS_ZIP_KEY = "generic_address_zip";

    protected static final String ADDRESS_STATE_KEY = "generic_address_state";

    protected static final String ADDRESS_COUNTRY_KEY = "generic_address_country";

    protected static final String EMAIL_KEY = "generic_email";

    protected static final String IP_KEY = "generic_ip";

    private PWCurrency currency;

    private PWPaymentScheme paymentScheme;

    /**
     * getParams returns this map itself, so writes by callers and helpers land here directly and
     * are parcelled with it.
     */
    private Map<String, String> params;

    private Map<String, String> customParams;

    private String subject;

    private String customIdentifier;

    private double amount;

    /**
     * Never null after the validating constructor or setLocation, which substitute an empty
     * PaymentLocation.
     */
    private PWPaymentLocation location;

    private PWCaptureMethod captureMethod;

    PaymentParams(final double amount, final PWCurrency currency,
            final PWPaymentScheme paymentScheme, String subject) throws PaymentException {
        // Checks run in this order, so with both a negative amount and a null currency only
        // amountNotPositive is reported; zero passes, and NaN fails because NaN >= 0 is false.
        PaymentException.checkTrue(amount >= 0, PWError.amountNotPositive());
        PaymentException.checkNotNull(currency, PWError.invalidCurrency());
        PaymentException.checkNotNull(paymentScheme, PWError.invalidPaymentMethod());
        this.paymentScheme = paymentScheme;
        params = new HashMap<String, String>();
        this.amount = amount;
        this.subject = "";
        // Null becomes an empty subject and a longer one keeps its first 100 characters; for
        // example, a 130-character description is stored as characters 0 to 99.
        if (subject != null) {
            this.subject = subject.length() > 100 ? subject.substring(0, 100) : subject;
        }
        this.currency = currency;
        location = new PaymentLocation();
        captureMethod = PWCaptureMethod.PWUnknownCaptureMethod;
        customParams = new HashMap<String, String>();
    }

    PaymentParams(PWPaymentParams paymentParams, PWPaymentScheme scheme)
            throws PaymentException {
        // Passing through the main constructor re-validates the base's amount and currency and
        // re-truncates its subject; the scheme is the new one, not the base's.
        this(paymentParams.getAmount(), paymentParams.getCurrency(), scheme, paymentParams.getSubject());
        copyFrom(paymentParams);
    }

    /**
     * Fields move through the setters, so a null location or capture method becomes the default.
     * Because the getters of a PaymentParams base return empty text for absent keys, the copy
     * stores all nine generic keys, empty where the base had none. Only these keys are copied from
     * the base's params map.
     */
    private void copyFrom(PWPaymentParams paymentParams) {
        setLocation(paymentParams.getLocation());
        setCaptureMethod(paymentParams.getCaptureMethod());
        setCustomIdentifier(paymentParams.getCustomIdentifier());
        setCity(paymentParams.getCity());
        setCountry(paymentParams.getCountry());
        setAddressState(paymentParams.getAddressState());
        setStreet(paymentParams.getStreet());
        setZip(paymentParams.getZip());
        setEmail(paymentParams.getEmail());
        setIp(paymentParams.getIp());
        setGivenName(paymentParams.getGivenName());
        setFamilyName(paymentParams.getFamilyName());
        // A fresh HashMap, so putParam on the copy and on the base no longer affect each other.
        customParams =new HashMap<String, String>( paymentParams.getCriteria());
    }

    @Override
    public String getCustomIdentifier() {
        return customIdentifier;
    }

    @Override
    public void setCustomIdentifier(String customIdentifier) {
        // Keeps only ASCII letters and digits, so "ab-12 c" becomes "ab12c"; null is stored as
        // null.
        this.customIdentifier = customIdentifier != null ? customIdentifier.replaceAll(
                "[^0-9a-zA-Z]",
                "") : customIdentifier;
    }

    @Override
    public String getSubject() {
       return subject;
    }

    @Override
    public void setSubject(String subject) {
       // Unlike the constructor, stores the value as given, without the 100-character cut or the
       // null-to-empty replacement.
       this.subject = subject;
    }

    @Override
    public double getAmount() {
        return amount;
    }

    @Override
    public PWCurrency getCurrency() {
        return currency;
    }

    @Override
    public PWPaymentScheme getPaymentScheme() {
        return paymentScheme;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public void setLocation(PWPaymentLocation location) {
        if (location == null) {
            this.location = new PaymentLocation();
        } else {
            this.location = location;
        }
    }

    @Override
    public PWPaymentLocation getLocation() {
        return location;
    }

    @Override
    public String getGivenName() {
        // Absent keys read as empty text rather than null; the other generic getters follow the
        // same pattern.
        return getParams().containsKey(GIVEN_NAME_KEY) ? getParams().get(
                GIVEN_NAME_KEY) : "";
    }

    /**
     * Removing first means a null argument clears the entry instead of storing null. The other
     * setters below do the same, except setEmail, which puts its argument as is.
     */
    @Override
    public void setGivenName(String givenName) {
        getParams().remove(GIVEN_NAME_KEY);
        if (givenName != null) {
            getParams().put(GIVEN_NAME_KEY, givenName);
        }
    }

    @Override
    public String getFamilyName() {
        return getParams().containsKey(FAMILY_NAME_KEY) ? getParams().get(
                FAMILY_NAME_KEY) : "";
    }

    @Override
    public void setFamilyName(String familyName) {
        getParams().remove(FAMILY_NAME_KEY);
        if (familyName != null) {
            getParams().put(FAMILY_NAME_KEY, familyName);
        }
    }

    @Override
    public String getStreet() {
        return getParams().containsKey(ADDRESS_STREET_KEY) ? getParams()
                .get(ADDRESS_STREET_KEY) : "";
    }

    @Override
    public void setStreet(String street) {
        getParams().remove(ADDRESS_STREET_KEY);
        if (street != null) {
            getParams().put(ADDRESS_STREET_KEY, street);
        }
    }

    @Override
    public String getCity() {
        return getParams().containsKey(ADDRESS_CITY_KEY) ? getParams()
                .get(ADDRESS_CITY_KEY) : "";
    }

    @Override
    public void setCity(String city) {
        getParams().remove(ADDRESS_CITY_KEY);
        if (city != null) {
            getParams().put(ADDRESS_CITY_KEY, city);
        }
    }

    @Override
    public String getZip() {
        return getParams().containsKey(ADDRESS_ZIP_KEY) ? getParams().get(
                ADDRESS_ZIP_KEY) : "";
    }

    @Override
    public void setZip(String zip) {
        getParams().remove(ADDRESS_ZIP_KEY);
        if (zip != null) {
            getParams().put(ADDRESS_ZIP_KEY, zip);
        }
    }

    @Override
    public String getAddressState() {
        return getParams().containsKey(ADDRESS_STATE_KEY) ? getParams()
                .get(ADDRESS_STATE_KEY) : "";

    }

    @Override
    public void setAddressState(String addressState) {
        getParams().remove(ADDRESS_STATE_KEY);
        if (addressState != null) {
            getParams().put(ADDRESS_STATE_KEY, addressState);
        }
    }

    @Override
    public String getCountry() {
        return getParams().containsKey(ADDRESS_COUNTRY_KEY) ? getParams().get(
                ADDRESS_COUNTRY_KEY) : "";
    }

    @Override
    public void setCountry(String country) {
        getParams().remove(ADDRESS_COUNTRY_KEY);
        if (country != null) {
            getParams().put(ADDRESS_COUNTRY_KEY, country);
        }
    }

    @Override
    public String getEmail() {
        // Since setEmail can store a null value, containsKey is then true and this returns null
        // instead of empty text.
        return getParams().containsKey(EMAIL_KEY) ? getParams().get(EMAIL_KEY) : "";
    }

    @Override
    public void setEmail(String email) {
        getParams().remove(EMAIL_KEY);
        getParams().put(EMAIL_KEY, email);
    }

    @Override
    public String getIp() {
        return getParams().containsKey(IP_KEY) ? getParams().get(IP_KEY) : "";
    }

    @Override
    public void setIp(String ip) {
        getParams().remove(IP_KEY);
        if (ip != null) {
            getParams().put(IP_KEY, ip);
        }
    }

    @Override
    public PWCaptureMethod getCaptureMethod() {
        return captureMethod;
    }

    @Override
    public void setCaptureMethod(PWCaptureMethod captureMethod) {
        // A null capture method falls back to PWUnknownCaptureMethod, so neither this setter nor
        // the validating constructor leaves the field null.
        if (captureMethod == null) {
            this.captureMethod =  PWCaptureMethod.PWUnknownCaptureMethod;
        } else {
            this.captureMethod = captureMethod;
        }
    }

    @Override
    public void putParam(String key, String value) {
       // Criteria go to customParams, not params, and are read back through getCriteria, which
       // returns that live map.
       customParams.put(key, value);
    }

    @Override
    public Map<String, String> getCriteria() {
       return customParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing order is a contract with the Parcel constructor: currency, subject, amount,
        // scheme, params, customParams, location, capture method, custom identifier. Inserting or
        // moving a field on one side alone misaligns every later read.
        dest.writeParcelable(currency, 0);
        dest.writeString(subject);
        dest.writeDouble(amount);
        dest.writeParcelable(paymentScheme, 0);
        int size = params.size();
        // Each map is written as a count followed by key, value pairs; for example, two entries
        // give writeInt(2) and then four strings.
        dest.writeInt(size);
        if (size > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        int customSize = customParams.size();
        dest.writeInt(customSize);
        if (customSize > 0) {
            for (Map.Entry<String, String> entry : customParams.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeParcelable(location, 0);
        dest.writeParcelable(captureMethod, 0);
        dest.writeString(customIdentifier);
    }

    public static final Parcelable.Creator<PaymentParams> CREATOR = new Parcelable.Creator<PaymentParams>() {
        @Override
        public PaymentParams createFromParcel(Parcel source) {
            return new PaymentParams(source);
        }
        @Override
        public PaymentParams[] newArray(int size) {
            return new PaymentParams[size];
        }
    };

    /**
     * Restores fields directly without the validating constructor's checks, reading in the order
     * writeToParcel wrote them.
     */
    private PaymentParams(Parcel in) {
        currency = in.readParcelable(PWCurrency.class.getClassLoader());
        subject = in.readString();
        amount = in.readDouble();
        paymentScheme = in.readParcelable(PWPaymentScheme.class
                .getClassLoader());
        int size = in.readInt();
        params = new HashMap<String, String>();
        for (int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so the key is read before its value,
            // matching the write order.
            params.put(in.readString(), in.readString());
        }
        size = in.readInt();
        customParams = new HashMap<String, String>();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            customParams.put(key, value);
        }
        location = in.
                readParcelable(PaymentLocation.class.getClassLoader());
        captureMethod = in.readParcelable(PWCaptureMethod.class.getClassLoader());
        customIdentifier = in.readString();
    }
}
