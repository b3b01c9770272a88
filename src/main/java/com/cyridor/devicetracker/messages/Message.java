/*
 * Base for typed messages carried inside a json-type Envelope. toEnvelope wraps the subclass
 * payload as {"t": type, "d": payload}, and fromEnvelope reads "t" to pick the subclass whose JSON
 * constructor parses "d". Subclasses supply only their type code, through the constructor, and
 * their payload, through toJSON.
 */
package com.cyridor.devicetracker.messages;

import org.slf4j.LoggerFactory;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Message {

    /**
     * These keys live inside the envelope's data string, separate from Envelope's own "type" and
     * "data" keys.
     */
    public static final String JS_TYPE = "t";
    public static final String DATA_KEY = "d";

    public static final int TYPE_INVALID  = 0;
    public static final int TYPE_OFFER  = 1;
    public static final int TYPE_CONTENT  = 2;
    public static final int TYPE_ALARM  = 3;

    public final int mType;

    protected Message(int type) {
        mType = type;
    }

    public Envelope toEnvelope() {

        try {
            JSONObject json = new JSONObject();
            json.put(JS_TYPE, mType);
            json.put(DATA_KEY, toJSON());
            return new Envelope(Envelope.TYPE_JSON, json.toString());
        } catch (JSONException e) {
            LoggerFactory.getLogger(Message.class).error(null,e);
        }

        return null;
    }

    public static Message fromEnvelope(Envelope env) {
        try {
            // Non-json envelopes, TYPE_INVALID and unknown codes all fall through to null, as do
            // JSON errors after they are logged.
            if (env.mType == Envelope.TYPE_JSON) {
                JSONObject json = new JSONObject(env.mData);
                int type = json.getInt(JS_TYPE);
                switch(type) {
                    case TYPE_OFFER:
                        return new OfferMessage(json.getJSONObject(DATA_KEY));
                    case TYPE_CONTENT:
                        return new ContentMessage(json.getJSONObject(DATA_KEY));
                    case TYPE_ALARM:
                        return new AlarmMessage(json.getJSONObject(DATA_KEY));
                }
            }
        } catch (JSONException e) {
            LoggerFactory.getLogger(Message.class).error(null,e);
        }

        return null;
    }

    abstract JSONObject toJSON() throws JSONException;
}
