/*
 * Adds the numeric type key "t" to the versioned base, and every typed message is written as
 * version 1. parseTyped picks the subclass from "t", returns null for an unknown type and throws
 * JSONException when "t" is missing.
 */
package com.cyridor.messaging.typed;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TypedMessage extends VersionedMessage {

    public static final int TYPE_TAGGED = 1;

    final public int mType;

    public TypedMessage(int type) {
        super(VERSION_CODE_1);
        mType = type;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        final JSONObject obj = super.toJSON();
        obj.put(JS_TYPE, mType);
        return obj;
    }

    public static TypedMessage parseTyped(final JSONObject obj) throws JSONException {
        switch (obj.getInt(JS_TYPE)) {
            case TYPE_TAGGED:
                return new TaggedMessage(obj);
            default:
        }
        return null;
    }

}
