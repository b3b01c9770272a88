/*
 * Message of type TYPE_CONTENT wrapping a ChatMessage, which supplies the JSON payload in both
 * directions: fromJSON fills a fresh ChatMessage when decoding, and toJSON returns its JSON when
 * encoding.
 */
package com.cyridor.devicetracker.messages;

import com.cyridor.messaging.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentMessage extends Message {

    final ChatMessage chatMessage;

    public ContentMessage(ChatMessage chatMessage) {
        super(TYPE_CONTENT);
        this.chatMessage = chatMessage;
    }

    /**
     * Puts an empty ChatMessage in place, since the final field must be assigned in every
     * constructor.
     */
    protected ContentMessage() {
        super(TYPE_CONTENT);
        this.chatMessage = new ChatMessage();
    }

    public ContentMessage(int jobId, String senderid, String message, long timestamp) {
        super(TYPE_CONTENT);
        this.chatMessage = new ChatMessage(jobId,senderid,message,null,timestamp);
    }

    ContentMessage(JSONObject json) throws JSONException {
        super(TYPE_CONTENT);
        this.chatMessage = new ChatMessage();
        this.chatMessage.fromJSON(json);
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    @Override
    JSONObject toJSON() throws JSONException {
        return chatMessage.toJSON();
    }
}
