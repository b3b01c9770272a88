/*
 * Payment part of the bridge's answer, with amount and currency kept as text. fromJson fills it
 * from JSON. The Parcel constructor and writeToParcel handle the two fields in the same order so
 * the object can cross Android components.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment information of a bridge transaction
 */
public class BridgePayment implements Parcelable {

  private String amount;
  private String currency;

  private BridgePayment(Parcel in) {
    amount = in.readString();
    currency = in.readString();
  }

  private BridgePayment() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(amount);
    dest.writeString(currency);
  }

  public static final Creator<BridgePayment> CREATOR = new Creator<BridgePayment>() {
    @Override
    public BridgePayment createFromParcel(Parcel in) {
      return new BridgePayment(in);
    }

    @Override
    public BridgePayment[] newArray(int size) {
      return new BridgePayment[size];
    }
  };

  /* Static helpers */
  public static BridgePayment fromJson(String input) throws JSONException {
    BridgePayment payment = new BridgePayment();
    JSONObject json = new JSONObject(input);

    // parsed becomes true when at least one of the two keys holds a non-null value; an object with
    // neither key makes the parse fail.
    boolean parsed = false;
    if (!json.isNull("amount")) {
      parsed = true;
      payment.amount = json.getString("amount");
    }
    if (!json.isNull("currency")) {
      parsed = true;
      payment.currency = json.getString("currency");
    }

    if (!parsed) {
      throw new JSONException("Cannot parse BridgePayment, no matching fields found ");
    }

    return payment;
  }
}
