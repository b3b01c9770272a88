/*
 * Holds a version-1 typed message with a required key, an optional label, a flag and a set of
 * tags. It is built only from JSON, through the package-private constructor that
 * TypedMessage.parseTyped calls. toJSON starts from the base object, so the version and type keys
 * are written alongside its own fields.
 */
package com.cyridor.messaging.typed;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaggedMessage extends TypedMessage {


    public static String KEY_F = "f";
    public static String KEY_N = "n";
    public static String KEY_O = "o";
    public static String KEY_P = "p";

    public String key;
    public String label;
    public boolean flagged;
    public HashSet<String> tags = new HashSet<>();

    TaggedMessage(JSONObject obj) throws JSONException {
        super(TYPE_TAGGED);
        fromJSON(obj);
    }

    @Override
    public void fromJSON(final JSONObject obj) throws JSONException {
        key = obj.getString(KEY_F);
        label = obj.optString(KEY_N, null);
        // Any nonzero "o" counts as flagged; toJSON writes 1 for true and leaves the key out for
        // false.
        flagged = obj.optInt(KEY_O, 0) != 0;
        final JSONArray tagsJA = obj.optJSONArray(KEY_P);
        if (tagsJA != null) {
            for (int i = 0; i < tagsJA.length(); i++) {
                // Each entry is trimmed and blank ones are dropped. The set merges duplicates and
                // does not keep input order, and new tags are added to whatever it already holds.
                final String tag = tagsJA.optString(i, "").trim();
                if (!tag.isEmpty()) tags.add(tag);
            }
        }
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        final JSONObject obj = super.toJSON();
        obj.put(KEY_F, key);
        obj.putOpt(KEY_N, label);
        if (flagged) obj.put(KEY_O, 1);
        if (!tags.isEmpty()) {
            final JSONArray ja = new JSONArray();
            for (final String tag : tags) {
                ja.put(tag);
            }
            obj.put(KEY_P, ja);
        }

        return obj;
    }

    @Override
    public boolean equals(final Object o) {

        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        final TaggedMessage other = (TaggedMessage) o;
        if (this.version != other.version) {
            return false;
        }
        if (this.mType != other.mType) {
            return false;
        }
        if (label == null ? other.label != null : !label.equals(other.label)) {
            return false;
        }
        if (key == null ? other.key != null : !key.equals(other.key)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return (mType << version + 24) << (key != null ? key.hashCode() : 0) + 16 + (label != null ? label.hashCode() : 0);
    }
}
