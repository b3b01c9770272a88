/*
 * Models a transaction returned by the bridge, with three string fields and three nested objects
 * for payment, processing and identification. fromJson reads the string keys directly and hands
 * each nested object's JSON text to that type's own fromJson. If a nested object has none of its
 * own keys, the whole parse fails. The parcel methods write the strings and then the nested
 * Parcelables; readFromParcel mirrors that order using each nested class's loader, and CREATOR
 * rebuilds instances through it.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object representing transaction
 */
public class BridgeTransaction implements Parcelable {

  private String mode;
  private String channel;
  private String response;
  /**
   * Nested fields stay null when their key is missing or null. writeParcelable accepts a null
   * value, and readParcelable returns null for it.
   */
  private BridgePayment payment;
  private BridgeProcessing processing;
  private BridgeIdentification identification;

  private BridgeTransaction(Parcel in) {
    readFromParcel(in);
  }

  private BridgeTransaction() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /** @return the mode of the transaction. */
  private String getMode() {
    return mode;
  }

  /** @return the channel of the transaction. */
  private String getChannel() {
    return channel;
  }

  /** @return the response data. */
  private String getResponse() {
    return response;
  }

  /** @return the payment object. */
  private BridgePayment getPayment() {
    return payment;
  }

  /** @return the processing object. */
  public final BridgeProcessing getProcessing() {
    return processing;
  }

  /** @return the information with which the transaction was identified.*/
  public final BridgeIdentification getIdentification() {
    return identification;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mode);
    dest.writeString(channel);
    dest.writeString(response);
     // Each nested object is written with flags 0, whatever flags this method received.
     dest.writeParcelable(payment, 0);
     dest.writeParcelable(processing, 0);
     dest.writeParcelable(identification, 0);
  }

  private void readFromParcel(Parcel in) {
    mode = in.readString();
    channel = in.readString();
    response = in.readString();
    // Each nested value is read with its own class's loader so its Parcelable class can be found.
    // The order must stay mode, channel, response, payment, processing, identification, as
    // written.
    payment = in.readParcelable(BridgePayment.class.getClassLoader());
    processing = in.readParcelable(BridgeProcessing.class.getClassLoader());
    identification = in.readParcelable(BridgeIdentification.class.getClassLoader());
  }

  public static final Creator<BridgeTransaction> CREATOR = new Creator<BridgeTransaction>() {
    @Override
    public BridgeTransaction createFromParcel(Parcel in) {
      return new BridgeTransaction(in);
    }

    @Override
    public BridgeTransaction[] newArray(int size) {
      return new BridgeTransaction[size];
    }
  };

  private void parseJson(String input) throws JSONException {
    JSONObject json = new JSONObject(input);

    boolean parsed = false;
    if (!json.isNull("mode")) {
      parsed = true;
      this.mode = json.getString("mode");
    }
    if (!json.isNull("channel")) {
      parsed = true;
      this.channel = json.getString("channel");
    }
    if (!json.isNull("response")) {
      parsed = true;
      this.response = json.getString("response");
    }
    if (!json.isNull("payment")) {
      parsed = true;
      this.payment = BridgePayment.fromJson(json.get("payment").toString());
    }
    if (!json.isNull("processing")) {
      parsed = true;
      this.processing = BridgeProcessing.fromJson(json.get("processing").toString());
    }
    if (!json.isNull("identification")) {
      parsed = true;
      this.identification = BridgeIdentification.fromJson(json.get("identification").toString());
    }

    if (!parsed) {
      throw new JSONException("Cannot parse BridgeTransaction, no matching fields found ");
    }
  }

  /* Static helpers */
  public static BridgeTransaction fromJson(String input) throws JSONException {

    BridgeTransaction bridgeTransaction = new BridgeTransaction();
    JSONObject json = new JSONObject(input);

    boolean parsed = false;
    if (!json.isNull("mode")) {
      parsed = true;
      bridgeTransaction.mode = json.getString("mode");
    }
    if (!json.isNull("channel")) {
      parsed = true;
      bridgeTransaction.channel = json.getString("channel");
    }
    if (!json.isNull("response")) {
      parsed = true;
      bridgeTransaction.response = json.getString("response");
    }
    // json.get returns the nested JSONObject, and toString re-serializes it for the nested
    // fromJson. A JSONException from the nested parse propagates, and no BridgeTransaction is
    // returned.
    if (!json.isNull("payment")) {
      parsed = true;
      bridgeTransaction.payment = BridgePayment.fromJson(json.get("payment").toString());
    }
    if (!json.isNull("processing")) {
      parsed = true;
      bridgeTransaction.processing = BridgeProcessing.fromJson(json.get("processing").toString());
    }
    if (!json.isNull("identification")) {
      parsed = true;
      bridgeTransaction.identification = BridgeIdentification.fromJson(json.get("identification").toString());
    }

    // Any one field is enough: {"mode":"live"} is accepted with everything else null, while {}
    // throws.
    if (!parsed) {
      throw new JSONException("Cannot parse BridgeTransaction, no matching fields found ");
    }

    return bridgeTransaction;
  }

  static Collection<BridgeTransaction> fromJsonArray(String input) throws JSONException {
    JSONArray array = new JSONArray(input);
    BridgeTransaction[] items = new BridgeTransaction[array.length()];

    for (int i = 0; i < items.length; i++) {
      // Elements are parsed one by one; the first failure aborts the whole conversion.
      items[i] = BridgeTransaction.fromJson(array.get(i).toString());
    }

    // The list is fixed-size and backed by the array.
    return Arrays.asList(items);
  }
}
