/*
 * Holds an offer's state as a JSON message: offer id, state, an optional job id and an array of
 * replies, each converted by Reply.
 */
package com.cyridor.devicetracker.datatypes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferUpdate extends Offer {
	public static final String KEY_OFFERID = "offerid";
	public static final String KEY_STATE = "state";
	public static final String KEY_REPLIES = "replies";
	public static final String KEY_JID = "jid";
	

	public OfferUpdate( int offerId, long jobId, int state ) {
		this.offerId = offerId;
		this.jobId = jobId;
		this.mState = state;
	}

	public OfferUpdate( JSONObject json ) throws JSONException
	{
		fromJSON(json);
	}
	

	/**
	 * Replies are appended to the existing list rather than replacing it. A missing replies array
	 * throws JSONException.
	 */
	public void fromJSON(JSONObject json) throws JSONException {
		offerId = json.getInt(KEY_OFFERID);
		mState = json.getInt(KEY_STATE);
		jobId = json.optLong(KEY_JID);
		
		
		JSONArray rs = json.getJSONArray(KEY_REPLIES);
		
		for (int i = 0; i < rs.length(); i++) {
			replies.add(new Reply(rs.getJSONObject(i)));
		}
		
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_OFFERID, offerId);
		json.put(KEY_STATE, mState);
		// A job id of 0 is left out. fromJSON reads a missing jid back as 0, so the value survives
		// a round trip.
		if (jobId != 0) {
			json.put(KEY_JID, jobId);
		}

		JSONArray replies = new JSONArray();
		for (Reply r : this.replies) {
			replies.put(r.toJSON());
		}
		json.put(KEY_REPLIES, replies);

		return json;
	}

}
