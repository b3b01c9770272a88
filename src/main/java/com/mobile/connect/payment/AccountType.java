/*
 * Tells the two account kinds apart and maps each one to and from a string identifier. A value is
 * parcelled as its ordinal.
 */
package com.mobile.connect.payment;

import android.os.Parcel;
import android.os.Parcelable;

public enum AccountType implements Parcelable {

  DIRECT_DEBIT, CREDIT_CARD;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the ordinal is written, so reordering or inserting constants changes what existing
    // parcels decode to.
    dest.writeInt(ordinal());
  }

  /**
   * Matching is exact and case-sensitive, and DIRECT_DEBIT comes from "DIRECT_DEBIT_CARD". Any
   * other string throws, and a null s throws NullPointerException.
   */
  public static AccountType fromIdentifier(String s) {
    if (s.equals("DIRECT_DEBIT_CARD")) {
      return AccountType.DIRECT_DEBIT;
    }

    if (s.equals("CREDIT_CARD")) {
      return AccountType.CREDIT_CARD;
    }

    throw new IllegalArgumentException("Cannot map " + s + " to a valid Account Type!");
  }

  public String getIdentifier() {
    switch (this) {
      case DIRECT_DEBIT:
        return "DIRECT_DEBIT_CARD";
      case CREDIT_CARD:
        return "CREDIT_CARD";
      default:
        return "UNKNOWN";
    }
  }

  public static final Creator<AccountType> CREATOR =
      new Creator<AccountType>() {
        @Override
        public AccountType createFromParcel(Parcel in) {
          // An ordinal outside 0..1 throws ArrayIndexOutOfBoundsException.
          return AccountType.values()[in.readInt()];
        }

        @Override
        public AccountType[] newArray(int size) {
          return new AccountType[size];
        }
      };
}
