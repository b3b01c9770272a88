/*
 * Carries the four redirect values read from a bridge processing response: PaReq, TermUrl, MD and
 * response_url. fromJson fills each field whose key is present and not null, and fromJsonArray
 * applies fromJson to every element of a JSON array. The parcel methods write and read the four
 * strings in one fixed order, so CREATOR can rebuild an instance elsewhere.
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
 * Redirect parameters parsed from a bridge processing response
 */
public class BridgeProcessingRedirectParams implements Parcelable {

  /**
   * JSON keys map PaReq to paReq, TermUrl to termUrl, MD to md and response_url to responseUrl.
   * Key lookup is case-sensitive, so a key with any other casing leaves its field null.
   */
  private String paReq;
  private String termUrl;
  private String md;
  private String responseUrl;

  private BridgeProcessingRedirectParams(Parcel in) {
    readFromParcel(in);
  }

  private BridgeProcessingRedirectParams() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private String getResponseUrl() {
    return responseUrl;
  }

  private String getPaReq() {
    return paReq;
  }

  private String getTermUrl() {
    return termUrl;
  }

  private String getMd() {
    return md;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order is paReq, termUrl, md, responseUrl, and readFromParcel reads in the same order; a
    // new field needs the same position on both sides.
    dest.writeString(paReq);
    dest.writeString(termUrl);
    dest.writeString(md);
    dest.writeString(responseUrl);
  }

  private void readFromParcel(Parcel in) {
    paReq = in.readString();
    termUrl = in.readString();
    md = in.readString();
    responseUrl = in.readString();
  }

  public static final Creator<BridgeProcessingRedirectParams> CREATOR = new Creator<BridgeProcessingRedirectParams>() {
    @Override
    public BridgeProcessingRedirectParams createFromParcel(Parcel in) {
      return new BridgeProcessingRedirectParams(in);
    }

    @Override
    public BridgeProcessingRedirectParams[] newArray(int size) {
      return new BridgeProcessingRedirectParams[size];
    }
  };

  private void parseJson(String input) throws JSONException {
    JSONObject json = new JSONObject(input);

    boolean parsed = false;
    if (!json.isNull("PaReq")) {
      parsed = true;
      this.paReq = json.getString("PaReq");
    }
    if (!json.isNull("TermUrl")) {
      parsed = true;
      this.termUrl = json.getString("TermUrl");
    }
    if (!json.isNull("MD")) {
      parsed = true;
      this.md = json.getString("MD");
    }
    if (!json.isNull("response_url")) {
      parsed = true;
      this.responseUrl = json.getString("response_url");
    }

    if (!parsed) {
      throw new JSONException("Cannot parse BridgeProcessingRedirectParams, no matching fields found ");
    }
  }

  /* Static helpers */
  public static BridgeProcessingRedirectParams fromJson(String input) throws JSONException {

    BridgeProcessingRedirectParams bridgeProcessingRedirectParams = new BridgeProcessingRedirectParams();
    JSONObject json = new JSONObject(input);

    // parsed becomes true once any key holds a value, so a partial object is accepted. For
    // example, {"MD":"m"} yields only md set, while an object with none of the four keys throws
    // JSONException.
    boolean parsed = false;
    if (!json.isNull("PaReq")) {
      parsed = true;
      bridgeProcessingRedirectParams.paReq = json.getString("PaReq");
    }
    if (!json.isNull("TermUrl")) {
      parsed = true;
      bridgeProcessingRedirectParams.termUrl = json.getString("TermUrl");
    }
    if (!json.isNull("MD")) {
      parsed = true;
      bridgeProcessingRedirectParams.md = json.getString("MD");
    }
    if (!json.isNull("response_url")) {
      parsed = true;
      bridgeProcessingRedirectParams.responseUrl = json.getString("response_url");
    }

    if (!parsed) {
      throw new JSONException("Cannot parse BridgeProcessingRedirectParams, no matching fields found ");
    }

    return bridgeProcessingRedirectParams;
  }

  static Collection<BridgeProcessingRedirectParams> fromJsonArray(String input) throws JSONException {
    JSONArray array = new JSONArray(input);
    BridgeProcessingRedirectParams[] items = new BridgeProcessingRedirectParams[array.length()];

    for (int i = 0; i < items.length; i++) {
      // Each array element is serialized again and passed to fromJson; the first element that
      // fails aborts the whole list.
      items[i] = BridgeProcessingRedirectParams.fromJson(array.get(i).toString());
    }

    // The returned list is fixed-size and backed by items.
    return Arrays.asList(items);
  }
}
