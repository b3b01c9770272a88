package com.cyridor.devicetracker.messages;

import com.cyridor.messaging.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message of type TYPE_CONTENT whose payload is a ChatMessage.
 */
public class ContentMessage extends Message {

    final ChatMessage jobData;

    public ContentMessage(ChatMessage jobData) {
        super(TYPE_CONTENT);
        this.jobData = jobData;
    }

    protected ContentMessage() {
        super(TYPE_CONTENT);
        this.jobData = new ChatMessage();
    }

    public ContentMessage(int jobId, String senderid, String message, long timestamp) {
        super(TYPE_CONTENT);
        // The fourth ChatMessage argument is passed as null.
        this.jobData = new ChatMessage(jobId,senderid,message,null,timestamp);
    }

    /**
     * Fills a fresh ChatMessage from the payload object.
     */
    ContentMessage(JSONObject json) throws JSONException {
        super(TYPE_CONTENT);
        this.jobData = new ChatMessage();
        this.jobData.fromJSON(json);
    }

    public ChatMessage getJobData() {
        return jobData;
    }

    @Override
    JSONObject toJSON() throws JSONException {
        return jobData.toJSON();
    }
}
