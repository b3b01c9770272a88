/*
 * Account record that ties a record id to a company id, a user id, a roles integer and a salt. Its
 * JSON form stores the salt as hex text.
 */
package com.cyridor.devicetracker.datatypes;

import com.cyridor.devicetracker.HexUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRecord {

    static final public int ROLE_1 = 1;
    static final public int ROLE_2 = 2;

    public static final String ID_KEY = "id";
    public static final String CID_KEY = "cid";
    public static final String UID_KEY = "uid";
    public static final String SALT_KEY = "salt";
    public static final String ROLES_KEY = "roles";

    public int mId = 0;
    public int companyId = 0;
    public int userId = 0;
    public byte[] salt = null;
    public int roles = 0;

    /**
     * Arguments are id, company id, user id, salt and roles, in that order.
     */
    public UserRecord(int aId, int aCid,int aUid, byte[] aSalt, int aRoles) {
        mId = aId;
        companyId = aCid;
        userId = aUid;
        salt = aSalt;
        roles = aRoles;
    }

    public UserRecord(UserRecord other){
        mId = other.mId;
        companyId = other.companyId;
        userId = other.userId;
        // The salt array is shared with the source, not duplicated.
        salt = other.salt;
        roles = other.roles;
    }

    public UserRecord(JSONObject json) throws JSONException {
        fromJSON(json);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(ID_KEY, mId);
        json.put(CID_KEY, companyId);
        json.put(UID_KEY, userId);
        json.put(ROLES_KEY, roles);
        json.put(SALT_KEY, HexUtils.toHexString(salt));
        return json;
    }

    public void fromJSON(JSONObject json) throws JSONException {
        // All five keys are required. A missing one throws JSONException after the earlier fields
        // have already been overwritten.
        mId = json.getInt(ID_KEY);
        companyId = json.getInt(CID_KEY);
        userId = json.getInt(UID_KEY);
        roles = json.getInt(ROLES_KEY);
        salt = HexUtils.hexStringToByteArray(json.getString(SALT_KEY));
    }
}
