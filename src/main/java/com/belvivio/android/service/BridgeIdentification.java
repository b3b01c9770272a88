/*
 * Holds the two identifiers of a bridge transaction and carries them through Android parcels and
 * out of JSON. fromJson builds an instance from one JSON object, and fromJsonArray maps each
 * element of a JSON array through fromJson. writeToParcel and readFromParcel use the same field
 * order, which lets CREATOR rebuild an instance on the receiving side.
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
 * Identification information of a bridge transaction
 */
public class BridgeIdentification implements Parcelable {

  /**
   * Either field stays null when its key is missing or JSON null in the parsed input.
   */
  private String shortId;
  private String uniqueId;

  private BridgeIdentification(Parcel in) {
    readFromParcel(in);
  }

  private BridgeIdentification() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * @return the short ID.
   */
  private String getShortId() {
    return shortId;
  }

  /**
   * @return the unique ID.
   */
  public final String getUniqueId() {
    return uniqueId;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order shortId then uniqueId must match readFromParcel; if one side changed it, the two
    // values would arrive swapped.
    dest.writeString(shortId);
    dest.writeString(uniqueId);
  }

  private void readFromParcel(Parcel in) {
    shortId = in.readString();
    uniqueId = in.readString();
  }

  public static final Creator<BridgeIdentification> CREATOR = new Creator<BridgeIdentification>() {
    @Override
    public BridgeIdentification createFromParcel(Parcel in) {
      return new BridgeIdentification(in);
    }

    @Override
    public BridgeIdentification[] newArray(int size) {
      return new BridgeIdentification[size];
    }
  };

  private void parseJson(String input) throws JSONException {
    JSONObject json = new JSONObject(input);

    boolean parsed = false;
    if (!json.isNull("shortId")) {
      parsed = true;
      this.shortId = json.getString("shortId");
    }
    if (!json.isNull("uniqueId")) {
      parsed = true;
      this.uniqueId = json.getString("uniqueId");
    }

    if (!parsed) {
      throw new JSONException("Cannot parse BridgeIdentification, no matching fields found ");
    }
  }

  /* Static helpers */
  public static BridgeIdentification fromJson(String input) throws JSONException {

    BridgeIdentification identification = new BridgeIdentification();
    JSONObject json = new JSONObject(input);

    boolean parsed = false;
    // isNull is true for a missing key as well as an explicit null, so both leave the field null.
    // fromJson fails only when neither key has a value: {} or {"other":1} throws, while
    // {"uniqueId":"u1"} succeeds with shortId null.
    if (!json.isNull("shortId")) {
      parsed = true;
      identification.shortId = json.getString("shortId");
    }
    if (!json.isNull("uniqueId")) {
      parsed = true;
      identification.uniqueId = json.getString("uniqueId");
    }

    if (!parsed) {
      throw new JSONException("Cannot parse BridgeIdentification, no matching fields found ");
    }

    return identification;
  }

  static Collection<BridgeIdentification> fromJsonArray(String input) throws JSONException {
    JSONArray array = new JSONArray(input);
    BridgeIdentification[] items = new BridgeIdentification[array.length()];

    for (int i = 0; i < items.length; i++) {
      // Each element is turned back into JSON text and parsed again; a non-object element, or one
      // without either key, makes JSONException propagate and no list is returned.
      items[i] = BridgeIdentification.fromJson(array.get(i).toString());
    }

    // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or remove
    // items.
    return Arrays.asList(items);
  }
}
