/*
 * Models a device record with an ID and a device key. It is built either from JSON through
 * fromJson or listFromJson, or from a Parcel through CREATOR, and writeToParcel stores it again in
 * the same field order.
 */
package com.belvivio.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a Device object of the API.
 * 
 */
public class Device implements Parcelable {

    /** The ID of the Device. */
    private String id;
    /**
     * Filled from the JSON key "device_key"; stays null when that key is absent or null.
     */
    private String deviceKey;

    /**
     * Lets Android rebuild a Device from a Parcel by calling the Parcel constructor, which reads
     * the fields back in write order.
     */
    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    private Device() {
    }

    public Device(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Writes id before deviceKey; readFromParcel must read them in that same order or the two
     * values swap.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(deviceKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.deviceKey = in.readString();
    }

    /**
     * Returns the ID of the Device.
     */
    public String getId() {
        return id;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    private void parseJson(String json) throws JSONException {
        boolean found = false;
        JSONObject jsonObj = new JSONObject(json);
        if (!jsonObj.isNull("id")) {
            this.id = jsonObj.getString("id");
            found = true;
        }
        if (!jsonObj.isNull("device_key")) {
            this.deviceKey = jsonObj.getString("device_key");
            found = true;
        }
        if (!found) {
            throw new JSONException("Cannot parse Device, "
                    + "no matching fields found ");
        }
    }

    public static Device fromJson(String json) throws JSONException {
        Device obj = new Device();
        boolean found = false;
        JSONObject jsonObj = new JSONObject(json);
        // isNull is true both for a missing key and for a JSON null, so either case leaves the
        // field null.
        if (!jsonObj.isNull("id")) {
            obj.id = jsonObj.getString("id");
            found = true;
        }
        if (!jsonObj.isNull("device_key")) {
            obj.deviceKey = jsonObj.getString("device_key");
            found = true;
        }
        // found stays false only when neither key holds a value, for example "{}", so an empty
        // Device is never returned.
        if (!found) {
            throw new JSONException("Cannot parse Device, "
                    + "no matching fields found ");
        }
        return obj;
    }

    public static Collection<Device> listFromJson(String json)
            throws JSONException {
        // Each element is turned back into text and parsed by fromJson, so one bad element fails
        // the whole list, while "[]" gives an empty fixed-size list.
        JSONArray jsonArr = new JSONArray(json);
        Device[] res = new Device[jsonArr.length()];
        for (int i = 0; i < res.length; i++) {
            res[i] = Device.fromJson(jsonArr.get(i).toString());
        }
        return Arrays.asList(res);
    }
}
