/*
 * Converts a chat message to and from a flat JSON object. toJSON leaves out optional fields that
 * hold their "unset" value: zero ints, an empty audio id, an invalid position, a negative vehicle
 * number and empty groups. fromJSON reads absent keys back as those same defaults, so most fields
 * survive a round trip. Only text is required on read. Some fields are filled into or kept from
 * the existing instance rather than reset, so reusing an object across reads can carry values
 * over.
 */
package com.cyridor.messaging;

import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.devicetracker.datatypes.JsonSerializable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage implements JsonSerializable {

    public static final int MT_0 = 0;
    public static final int MT_1 = 1;
    public static final int MT_2 = 2;
    public static final int SROLE_0 = 0;
    public static final int SROLE_1 = 1;
    public static final int SROLE_2 = 2;
    public static final String ID_KEY = "id";
    public static final String SENDER_KEY = "sender";
    public static final String SENDER_ROLE_KEY = "srole";
    public static final String MESSAGE_TYPE_KEY = "mt";
    public static final String REPLY_TO_ID_KEY = "rtid";
    public static final String RC_KEY = "rc";
    public static final String TEXT_KEY = "text";
    public static final String AUDIO_UUID_KEY = "audio_uuid";
    public static final String PRIO_KEY = "prio";
    public static final String POSITION_KEY = "pos";
    public static final String TEMPLATE_KEY = "tmpl";
    public static final String EXPIRE_KEY = "expire";
    public static final String TS_KEY = "ts";
    // Optional: only written when set (>= 0)
    public static final String VEHICLE_NUM_KEY = "vehicle_num";
    public static final String SENDER_NAME_KEY = "sendername";
    public static final String GROUPS_KEY = "groups";
    public int mId;
    public String senderName = "";
    public int messageType = MT_0;
    public int replyToId;
    public int responseCount;
    public String mText = "";
    public String audioUuid = "";
    public int priority;
    public GeoCoordinate position = new GeoCoordinate();
    public int template;
    public int expire;
    /**
     * -1 means no vehicle number; toJSON skips it, and fromJSON restores -1 when the key is
     * absent.
     */
    public long vehicleNum = -1;
    /**
     * Null means no groups; toJSON writes an empty list the same way as null, by leaving the key
     * out.
     */
    public ArrayList<Integer> groups = null;
    public int senderRole;
    public int mFrom;
    public long mTimestamp;

    public ChatMessage() {
    }

    /**
     * Only these five fields are set; id, role, type, priority and the rest keep their field
     * defaults.
     */
    public ChatMessage(int from, final String sender, final String text, final String audioUuid, long timestamp) {
        mFrom = from;
        senderName = sender;
        mText = text;
        this.audioUuid = audioUuid;
        mTimestamp = timestamp;
    }

    @Override
    public void fromJSON(JSONObject obj) throws JSONException {
        mId = obj.optInt(ID_KEY);
        mFrom = obj.optInt(SENDER_KEY);
        senderName = obj.optString(SENDER_NAME_KEY);
        senderRole = obj.optInt(SENDER_ROLE_KEY);
        messageType = obj.optInt(MESSAGE_TYPE_KEY);
        replyToId = obj.optInt(REPLY_TO_ID_KEY);
        responseCount = obj.optInt(RC_KEY);
        mText = obj.getString(TEXT_KEY);
        // An absent key gives null here, not the empty-string field default, so an audio id that
        // was empty on write reads back as null.
        audioUuid = obj.optString(AUDIO_UUID_KEY, null);
        priority = obj.optInt(PRIO_KEY);
        JSONArray json_position = obj.optJSONArray(POSITION_KEY);
        if (json_position != null) {
            // This fills the existing position object; when the key is absent, the previous
            // position stays.
            position.fromJSON(json_position);
        }
        template = obj.optInt(TEMPLATE_KEY);
        expire = obj.optInt(EXPIRE_KEY);
        mTimestamp = obj.optLong(TS_KEY);
        vehicleNum = obj.optLong(VEHICLE_NUM_KEY, -1);

        JSONArray groupsJA = obj.optJSONArray(GROUPS_KEY);
        // Groups are replaced only by a non-empty array, so an absent or empty array keeps the
        // current list. getInt throws for a non-numeric entry, which leaves a partly filled list.
        if (groupsJA != null && groupsJA.length() > 0) {
            groups = new ArrayList<Integer>();
            for (int i = 0; i < groupsJA.length(); i++) {
                groups.add(groupsJA.getInt(i));
            }
        }
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(ID_KEY, mId);
        obj.put(SENDER_KEY, mFrom);
        obj.put(SENDER_NAME_KEY, senderName);
        obj.put(SENDER_ROLE_KEY, senderRole);
        obj.put(MESSAGE_TYPE_KEY, messageType);
        // Zero-valued optional ints are left out here, and optInt reads absent keys as 0, so the
        // value comes back unchanged.
        if (replyToId != 0) {
            obj.put(REPLY_TO_ID_KEY, replyToId);
        }
        if (responseCount != 0) {
            obj.put(RC_KEY, responseCount);
        }
        obj.put(TEXT_KEY, mText);
        if (audioUuid!=null && audioUuid.length()>0) {
            obj.put(AUDIO_UUID_KEY, audioUuid);
        }
        obj.put(PRIO_KEY, priority);
        if (position != null && position.isValid()) {
            obj.put(POSITION_KEY, position.toJSONArray());
        }
        if (template != 0) {
            obj.put(TEMPLATE_KEY, template);
        }
        if (expire != 0) {
            obj.put(EXPIRE_KEY, expire);
        }
        obj.put(TS_KEY, mTimestamp);
        if (vehicleNum >= 0) {
            obj.put(VEHICLE_NUM_KEY, vehicleNum);
        }
        if (groups != null && !groups.isEmpty()) {
            JSONArray groupsJA = new JSONArray();
            for (final Integer val : groups) {
                groupsJA.put(val);
            }
            obj.put(GROUPS_KEY,groupsJA);
        }
        return obj;
    }
}
