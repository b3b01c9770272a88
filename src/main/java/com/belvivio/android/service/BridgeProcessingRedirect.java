/*
 * Parcelable value object holding a redirect's `parameters` and `url`. It can be rebuilt from a
 * Parcel through CREATOR, which calls the Parcel constructor and then `readFields`. It can also be
 * built from JSON with `fromJson`, or from a JSON array with `listFromJson`. The Parcel layout is
 * `parameters` followed by `url`, and writing and reading must keep that order.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeProcessingRedirect implements Parcelable {

    private BridgeProcessingRedirectParams parameters;
    private String url;

    /**
     * Used by CREATOR to rebuild an instance; fields are read in the order `writeToParcel` wrote
     * them.
     */
    BridgeProcessingRedirect(Parcel in) {
        readFields(in);
    }

    /**
     * Leaves both fields null; `fromJson` fills them afterwards.
     */
    private BridgeProcessingRedirect() {
        super();
    }

    public final static Parcelable.Creator<BridgeProcessingRedirect> CREATOR = new Creator<BridgeProcessingRedirect>() {

        private BridgeProcessingRedirect fromParcel(Parcel in) {
            return new BridgeProcessingRedirect(in);
        }

        private BridgeProcessingRedirect[] newArrayOf(int size) {
            return new BridgeProcessingRedirect[size];
        }

        public BridgeProcessingRedirect[] newArray(int size) {
            return (newArrayOf(size));
        }

        public BridgeProcessingRedirect createFromParcel(Parcel in) {
            return (fromParcel(in));
        }

    };

    @Override
    public void writeToParcel(Parcel d, int flags) {

        // Order must match `readFields`: `parameters` first, then `url`; swapping either side
        // corrupts the unmarshalled object.
        d.writeParcelable(parameters, 0);
        d.writeString(url);
    }

    private void readFields(Parcel d) {

        // The nested Parcelable needs the params class's loader to be found; a null written by
        // `writeToParcel` reads back as null.
        parameters = d.readParcelable(BridgeProcessingRedirectParams.class.getClassLoader());
        url = d.readString();
    }

    /**
     *
     * @return - Returns the parameters of this BridgeProcessingRedirect
     */
    private BridgeProcessingRedirectParams getParameters() {
        return parameters;
    }

    /**
     *
     * @return - Returns the url of this BridgeProcessingRedirect
     */
    private String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void populateFromJson(String jsonStr) throws JSONException {

        JSONObject o = new JSONObject(jsonStr);
        int count = 0;
        if (!o.isNull("parameters")) {
            this.parameters = BridgeProcessingRedirectParams.fromJson((o.get("parameters")).toString());
            count++;
        }
        if (!o.isNull("url")) {
            this.url = o.getString("url");
            count++;
        }

        if (count == 0) {
            throw new JSONException("Cannot parse BridgeProcessingRedirect, no matching fields found ");
        }
    }

    /**
     * Creates a new BridgeProcessingRedirect from a json string
     * 
     * @param jsonStr
     *            the json string
     * @return the new BridgeProcessingRedirect
     * @throws JSONException
     *             in case of parsing errors
     */
    public static BridgeProcessingRedirect fromJson(String jsonStr) throws JSONException {

        BridgeProcessingRedirect obj = new BridgeProcessingRedirect();
        JSONObject o = new JSONObject(jsonStr);
        int count = 0;
        // `isNull` is true both for a missing key and for a JSON null, so an absent field stays
        // null. For example, {"url":"x"} gives count 1 with `parameters` null.
        if (!o.isNull("parameters")) {
            // The nested object is turned back into text and parsed by the params class's own
            // `fromJson`.
            obj.parameters = BridgeProcessingRedirectParams.fromJson((o.get("parameters")).toString());
            count++;
        }
        if (!o.isNull("url")) {
            obj.url = o.getString("url");
            count++;
        }

        // For example, {} or {"url":null} leaves count at 0, so input with neither field is
        // rejected rather than returning an empty object.
        if (count == 0) {
            throw new JSONException("Cannot parse BridgeProcessingRedirect, no matching fields found ");
        }
        return obj;
    }

    /**
     * Creates a collection BridgeProcessingRedirect from a (JSONArray) json string
     * 
     * @param jsonStr
     *            the json string
     * @return the collection of BridgeProcessingRedirectparsed
     * @throws JSONException
     *             in case of parsing errors
     */
    static Collection<BridgeProcessingRedirect> listFromJson(String jsonStr) throws JSONException {

        // Each element is re-serialised and parsed by `fromJson`, so one bad element aborts the
        // whole list. An empty array yields an empty list, and `Arrays.asList` returns a
        // fixed-size list.
        JSONArray a = new JSONArray(jsonStr);
        BridgeProcessingRedirect[] l = new BridgeProcessingRedirect[a.length()];
        for (int i = 0; i < l.length; i++) {
            l[i] = fromJson(a.get(i).toString());
        }
        return Arrays.asList(l);
    }
}
