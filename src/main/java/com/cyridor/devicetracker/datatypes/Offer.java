/*
 * Tracks one offer's state and the replies it has collected, each reply keyed by a client id and
 * vehicle id pair. apply takes an incoming OfferUpdate: it merges replies while the offer id stays
 * the same, and takes the update's list when the id changes. copyToUpdate builds an update from
 * the current state. OfferUpdate extends this class, so OfferUpdate.Reply is this same Reply type.
 */
package com.cyridor.devicetracker.datatypes;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Offer implements TrackStates {
    /**
     * -1 means no state is known yet; isAccepted treats 0 as accepted.
     */
    public int mState = -1;
    public int offerId = 0;
    public long jobId = 0;
    public ArrayList<Reply> replies = new ArrayList<>();

    /**
     * A new id resets state and job id but keeps the existing replies; passing the current id
     * changes nothing.
     */
    public void setOfferId(int tripOfferId) {
        if (tripOfferId == this.offerId) return; // nothing to do
        mState = -1;
        this.offerId = tripOfferId;
        jobId = 0;
    }

    public boolean isAccepted() {
        return mState == 0;
    }

    public static class Reply {
        public static final String KEY_CID = "cid";
        public static final String KEY_VID = "vid";
        public static final String KEY_REPLY = "reply";

        public Reply(int clientId, int vehicleId, int reply) {
            this.clientId = clientId;
            this.vehicleId = vehicleId;
            this.reply = reply;
        }
        public Reply(JSONObject json) throws JSONException{
            fromJSON(json);
        }
        public void fromJSON(JSONObject json) throws JSONException{
            clientId = json.getInt(KEY_CID);
            vehicleId = json.getInt(KEY_VID);
            reply = json.getInt(KEY_REPLY);
        }
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(KEY_CID, clientId);
            json.put(KEY_VID, vehicleId);
            json.put(KEY_REPLY, reply);
            return json;
        }
        public int clientId = 0;
        public int vehicleId = 0;
        public int reply = 0;
    }

    public Reply findReply(int clientId, int vehicleId){
        for(Reply r : replies){
            if (vehicleId == r.vehicleId && clientId == r.clientId){
                return r;
            }
        }
        return null;
    }

    /**
     * State and job id are taken from the update in both branches. With a new offer id, the
     * update's own list becomes this offer's list, so both objects then share it.
     */
    public void apply(OfferUpdate u){
        mState = u.mState;
        jobId = u.jobId;
        // Go through the replies and insert the new ones.
        if (this.offerId == u.offerId) {
            // Only replies that were present before the merge are searched, so two replies for the
            // same pair inside one update are both appended.
            int replyCount = replies.size();
            for (OfferUpdate.Reply r : u.replies) {
                mergeReply(r, replyCount);
            }
        } else {
            this.offerId = u.offerId;
            replies = u.replies;
        }
    }

    /**
     * The update gets the same Reply objects, not copies, so a change made through one is seen
     * through the other.
     */
    public OfferUpdate copyToUpdate() {
        OfferUpdate u = new OfferUpdate(offerId, jobId, mState);
        for (OfferUpdate.Reply r : replies) {
            u.replies.add(r);
        }
        return u;
    }

    /**
     * Merge one reply into this offer.
     */
    void mergeReply(Offer.Reply r, int replyCount){
        // A match updates the existing Reply object in place, changing only its reply value.
        boolean found = false;
        for( int i = 0; i < replyCount; i++ ){
            Offer.Reply exist = replies.get(i);
            if(exist.clientId == r.clientId && exist.vehicleId == r.vehicleId){
                exist.reply = r.reply;
                found = true;
                break;
            }
        }
        // add unmatched replies to the list
        if (!found)
            replies.add(r);
    }
}
