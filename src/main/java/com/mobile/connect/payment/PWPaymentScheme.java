package com.mobile.connect.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains a possible payment method
 */
public enum PWPaymentScheme implements Parcelable {

  /**
   * All methods available to the user.
   */
  GENERIC,

  /**
   * Payment with a credit card
   */
  BLANK_CREDIT_CARD,

  /**
   * Payment with a direct debit(national)
   */
  BLANK_DIRECT_DEBIT_NATIONAL,

  /**
   * Payment with a direct debit(international)
   */
  BLANK_DIRECT_DEBIT_INTERNATIONAL,

  /**
   * Payment with a credit card
   */
  CREDIT_CARD,

  /**
   * Payment with a debit card
   */
  DEBIT_CARD,

  /**
   * Payment with a debit card
   */
  BLANK_DEBIT_CARD,

  /**
   * Payment with a direct debit(national)
   */
  DIRECT_DEBIT_NATIONAL,

  /**
   * Payment with a direct debit(international)
   */
  DIRECT_DEBIT_INTERNATIONAL,

  /**
   * Payment with a token
   */
  TOKEN;


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The ordinal is the only thing parcelled. Several constants share the same description, so
    // order, not wording, tells them apart. Reordering or inserting constants changes how existing
    // parcels decode.
    dest.writeInt(this.ordinal());
  }

  public static final Creator<PWPaymentScheme> CREATOR =
      new Creator<PWPaymentScheme>() {
        @Override
        public PWPaymentScheme createFromParcel(Parcel in) {
          // An ordinal outside values() throws ArrayIndexOutOfBoundsException.
          return PWPaymentScheme.values()[in.readInt()];
        }

        @Override
        public PWPaymentScheme[] newArray(int size) {
          return new PWPaymentScheme[size];
        }
      };
}
