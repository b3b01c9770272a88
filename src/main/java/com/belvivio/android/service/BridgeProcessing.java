/*
 * Processing outcome of a bridge request, read from JSON by fromJson and passed between Android
 * components as a Parcel. TokenGenerator reads it to decide success. Only a result equal to "ACK"
 * lets a token through; otherwise code and reason become the bridge code and message of the
 * PMError.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Processing result of a bridge transaction: "ACK" when accepted, otherwise refused with a code and
 * a reason.
 */
public class BridgeProcessing implements Parcelable {

  private String result;
  private String code;
  private String reason;

  /**
   * Reads result, code and reason in the order writeToParcel writes them; the two methods must
   * change together.
   */
  private BridgeProcessing(Parcel in) {
    result = in.readString();
    code = in.readString();
    reason = in.readString();
  }

  private BridgeProcessing() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /** @return the result, "ACK" when the request was accepted. */
  public final String getResult() {
    return result;
  }

  /** @return the code of the result. */
  public final String getCode() {
    return code;
  }

  /** @return the reason of the result. */
  public final String getReason() {
    return reason;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(result);
    dest.writeString(code);
    dest.writeString(reason);
  }

  public static final Creator<BridgeProcessing> CREATOR = new Creator<BridgeProcessing>() {
    @Override
    public BridgeProcessing createFromParcel(Parcel in) {
      return new BridgeProcessing(in);
    }

    @Override
    public BridgeProcessing[] newArray(int size) {
      return new BridgeProcessing[size];
    }
  };

  /* Static helpers */
  public static BridgeProcessing fromJson(String input) throws JSONException {
    BridgeProcessing processing = new BridgeProcessing();
    JSONObject json = new JSONObject(input);

    // Any single non-null key is enough, so {"code":"x"} parses with a null result, which
    // TokenGenerator then treats as a refusal.
    boolean parsed = false;
    if (!json.isNull("result")) {
      parsed = true;
      processing.result = json.getString("result");
    }
    if (!json.isNull("code")) {
      parsed = true;
      processing.code = json.getString("code");
    }
    if (!json.isNull("reason")) {
      parsed = true;
      processing.reason = json.getString("reason");
    }

    if (!parsed) {
      throw new JSONException("Cannot parse BridgeProcessing, no matching fields found ");
    }

    return processing;
  }
}
