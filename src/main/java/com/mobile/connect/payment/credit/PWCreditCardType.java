/*
 * Card brands, each tied to a lowercase string identifier used to store and look up the brand, and
 * parcelable by position.
 */
package com.mobile.connect.payment.credit;

import android.os.Parcel;
import android.os.Parcelable;

public enum PWCreditCardType implements Parcelable {
    VISA("visa"),
    MASTERCARD("mastercard"),
    DINERS("diners"),
    JCB("jcb"),
    AMEX("amex");

    private String _identifier;

    PWCreditCardType(String id) {
        _identifier = id;
    }

    public String getIdentifier() {
        return _identifier;
    }

    /**
     * Scans the constants in order; an unknown or null identifier yields null, since equals never
     * matches null.
     */
    public static PWCreditCardType fromIdentifier(String identifier) {
        for (PWCreditCardType type : PWCreditCardType.values()) {
            if (type.getIdentifier().equals(identifier)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the ordinal goes into the parcel, so CREATOR's lookup in values() needs the same
        // constant order on both sides.
        out.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<PWCreditCardType> CREATOR
        = new Creator<PWCreditCardType>() {
            public PWCreditCardType createFromParcel(Parcel in) {
                return PWCreditCardType.values()[in.readInt()];
            }

            public PWCreditCardType[] newArray(int size) {
                return new PWCreditCardType[size];
            }
        };
}
