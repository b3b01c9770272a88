/*
 * Message of type TYPE_ALARM whose payload is a Job; the JSON constructor builds the Job from the
 * payload object, and toJSON returns the Job's own JSON unchanged.
 */
package com.cyridor.devicetracker.messages;

import com.cyridor.devicetracker.datatypes.Job;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmMessage extends Message {

    public Job alarm;

    public AlarmMessage(Job alarm) {
        super(TYPE_ALARM);
        this.alarm = alarm;
    }

    AlarmMessage(JSONObject json) throws JSONException {
        super(TYPE_ALARM);
        readJson(json);
    }

    void readJson(JSONObject json) throws JSONException {
        alarm  = new Job(json);
    }

    @Override
    JSONObject toJSON() throws JSONException {
        return alarm.toJSON();
    }
}
