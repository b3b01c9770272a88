/*
 * When decoded through Message.fromEnvelope, builds a JobOffer straight from the payload object;
 * when encoded, hands back the JobOffer's JSON. getData exposes the wrapped offer.
 */
package com.cyridor.devicetracker.messages;

import com.cyridor.common.offer.JobOffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message of type TYPE_OFFER whose payload is the JobOffer's JSON.
 */
public class OfferMessage extends Message {

    JobOffer data;

    public OfferMessage(JobOffer data) {
        super(TYPE_OFFER);
        this.data = data;
    }

    OfferMessage(JSONObject json) throws JSONException {
        super(TYPE_OFFER);
        data = new JobOffer(json);
    }


    @Override
    JSONObject toJSON() throws JSONException {
        return data.toJSON();
    }

    public JobOffer getData() {
        return data;
    }

}
