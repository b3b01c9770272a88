/*
 * Holds a user account (identity, company, vehicle, roles, names, contact fields) plus two
 * free-form JSON objects for options and extra data. fromJSON fills the fields, toJSON writes them
 * back under the same keys, and getContactInfo maps the contact_info entry of the data object into
 * a ContactInfo through CommonJSONMapper. After fromJSON, dataJson is never null, so
 * getContactInfo can read it directly.
 */
package com.cyridor.devicetracker.datatypes;

import com.cyridor.common.data.CommonJSONMapper;
import com.cyridor.common.data.user.ContactInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccount {

    public long userId;
    public String res_id;
    public int companyId;
    public int vehicleId = 0;
    public int roles = 0;
    public String username;
    public String firstName;
    public String lastName;
    public String email;
    public String phoneNumber;
    public String avatar;
    public int version;
    public long createdAt;

    /**
     * Both start as empty objects; fromJSON replaces them, with options required in the input and
     * data optional.
     */
    public JSONObject optionsJson = new JSONObject();
    public JSONObject dataJson = new JSONObject();

    public final static String ID_KEY = "id";
    public final static String CID_KEY = "cid";
    public final static String DATA_KEY = "data";
    public final static String USERNAME_KEY = "username";
    public final static String VID_KEY = "vid";
    public final static String CREATED_KEY = "created";
    public final static String FIRST_NAME_KEY = "first_name";
    public final static String LAST_NAME_KEY = "last_name";
    public final static String PHONE_NUMBER_KEY = "phone_number";
    public final static String EMAIL_KEY = "email";
    public final static String PWD_KEY = "pwd";
    public static final String RES_ID_KEY = "res_id";
    public final static String ROLES_KEY = "roles";
    public final static String AVATAR_KEY = "avatar";
    public final static String OPTIONS_KEY = "options";
    public final static String VERSION_KEY = "version";

    /**
     * @param obj account data
     * @throws JSONException ex
     */
    public void fromJSON(JSONObject obj) throws JSONException {
        // cid, roles, first_name, last_name, phone_number and options are required and throw
        // JSONException when absent; the other keys fall back to 0 or empty values.
        userId = obj.optLong(ID_KEY);
        res_id = obj.optString(RES_ID_KEY);
        companyId = obj.getInt(CID_KEY);
        vehicleId = obj.optInt(VID_KEY);
        roles = obj.getInt(ROLES_KEY);
        username = obj.optString(USERNAME_KEY);
        email = obj.optString(EMAIL_KEY);
        firstName = obj.getString(FIRST_NAME_KEY);
        lastName = obj.getString(LAST_NAME_KEY);
        phoneNumber = obj.getString(PHONE_NUMBER_KEY);
        avatar = obj.optString(AVATAR_KEY);
        optionsJson = obj.getJSONObject(OPTIONS_KEY);
        dataJson = obj.optJSONObject(DATA_KEY);

        // A missing or non-object data entry becomes an empty object.
        dataJson = dataJson != null ? dataJson : new JSONObject();
        version = obj.optInt(VERSION_KEY);
        createdAt = obj.optLong(CREATED_KEY);
    }

    /**
     * @return json
     * @throws JSONException exceptional
     */
    public JSONObject toJSON() throws JSONException  {
        JSONObject obj = new JSONObject();

        obj.put(ID_KEY, userId);
        obj.put(RES_ID_KEY, res_id);
        obj.put(CID_KEY, companyId);
        obj.put(VID_KEY, vehicleId);
        obj.put(ROLES_KEY, roles);
        obj.put(EMAIL_KEY, email);
        obj.put(USERNAME_KEY, username);
        obj.put(FIRST_NAME_KEY, firstName);
        obj.put(LAST_NAME_KEY, lastName);
        obj.put(PHONE_NUMBER_KEY, phoneNumber);
        // putOpt leaves the avatar key out when avatar is null.
        obj.putOpt(AVATAR_KEY, avatar);
        obj.put(OPTIONS_KEY, optionsJson);
        obj.put(DATA_KEY, dataJson);
        obj.put(VERSION_KEY, version);
        obj.put(CREATED_KEY, createdAt);

        return obj;
    }

    /**
     * Reads the contact info from the data object.
     * @return info, empty when missing or unreadable
     */
    public ContactInfo getContactInfo() {
        // The nested object is turned back into text and read by the shared mapper; a missing
        // entry or an IOException both give a new, empty ContactInfo.
        final JSONObject jinfo = dataJson.optJSONObject("contact_info");
        if (jinfo != null) {
            try {
                return CommonJSONMapper.get().readValue(jinfo.toString(), ContactInfo.class);
            } catch (IOException ignore) {
            }
        }
        return new ContactInfo();
    }
}
