package com.cyridor.devicetracker.messages;

import com.cyridor.common.offer.JobOffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message of type TYPE_POSITION whose payload is the JobOffer's JSON.
 */
public class PositionMessage extends Message {

    JobOffer data;

    public PositionMessage(JobOffer data) {
        super(TYPE_POSITION);
        this.data = data;
    }

    PositionMessage(JSONObject json) throws JSONException {
        super(TYPE_POSITION);
        data = new JobOffer(json);
    }


    @Override
    JSONObject toJSON() throws JSONException {
        // Throws NullPointerException if data was set to null.
        return data.toJSON();
    }

    public JobOffer getData() {
        return data;
    }

}
