/*
 * Pairs an integer id with a salt byte array; in JSON the salt is carried as hex text.
 */
package com.cyridor.devicetracker.datatypes;

import com.cyridor.devicetracker.HexUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SaltedKey {
    public static final String ID_KEY = "id";
    public static final String SALT_KEY = "salt";

    public int mId = 0;
    public byte[] salt = null;

    public SaltedKey(int aId,int aCid, byte[] aSalt, int aRoles) {
        mId = aId;
        salt = aSalt;
    }

    public SaltedKey(SaltedKey other){
        mId = other.mId;
        // The salt array is shared with the source, not duplicated.
        salt = other.salt;
    }

    public SaltedKey(JSONObject json) throws JSONException {
        fromJSON(json);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(ID_KEY, mId);
        json.put(SALT_KEY, HexUtils.toHexString(salt));
        return json;
    }

    public void fromJSON(JSONObject json) throws JSONException {
        mId = json.getInt(ID_KEY);
        // Both keys are required; getInt or getString throws JSONException when either is missing.
        salt = HexUtils.hexStringToByteArray(json.getString(SALT_KEY));
    }
}
