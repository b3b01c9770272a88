/*
 * A job offer exchanged as JSON, carrying type and sub type, id, client, route, extras, info,
 * source, expiry, pickup time and status flags. fromJSON fills these fields from an org.json
 * object and uses Jackson through CommonJSONMapper only for the extra block; toJSON writes the
 * same keys back. Pickup time travels in seconds but is held in milliseconds. Errors in the extra
 * block are ignored on read and only printed on write.
 */
package com.cyridor.common.offer;

import com.cyridor.common.data.CommonJSONMapper;
import com.cyridor.common.data.job.offer.JobOfferExtra;
import com.cyridor.devicetracker.datatypes.Journey;
import com.cyridor.devicetracker.datatypes.JsonSerializable;
import com.cyridor.devicetracker.datatypes.Ride;

import org.json.JSONException;
import org.json.JSONObject;

public class JobOffer implements JsonSerializable {

	public static final String ROUTE_KEY = "route";
	public static final String EXTRA_KEY = "extra";
	public static final String INFO_KEY = "info";
	public static final String SRC_KEY = "src";
	public static final String TS_PICKUP_KEY = "ts_pickup";
	public static final String EXPIRES_KEY = "expires";
	public static final String STATUS_FLAGS_KEY = "status_flags";

	public static final int OFFER_TYPE_NONE = 0;
	public static final int OFFER_TYPE_ASSIGN = 1;
	public static final int OFFER_TYPE_PREBOOK = 2;

	public static final int SUB_TYPE_NONE = 0;
	public static final int SUB_TYPE_STANDARD = 1;
	public static final int SUB_TYPE_SHARED = 3;
	public static final int SUB_TYPE_EXTRA = 4;

	public static final String OFFERTYPE_KEY = "offertype";
	public static final String SUB_TYPE_KEY = "sub_type";
	public static final String OFFER_ID_KEY = "offerid";
	public static final String CLIENT_KEY = "client";

	public int offerType = OFFER_TYPE_NONE;
	public int subType = SUB_TYPE_NONE;
	public long offerId;
	public Ride.RideClient client;
	public Journey route;
	public JobOfferExtra extra;
	public String info;
	public int src;
	public long expires;
	public long tsPickup = 0;
	public int statusFlags;

	JSONObject raw = null;

	public JobOffer(int offerType, int subType, long id, long pickupTime, Ride.RideClient client, Journey route,
			JobOfferExtra extra, String info, int src, long expires) {
		super();
		this.offerType = offerType;
		this.subType = subType;
		this.offerId = id;
		this.client = client;
		this.route = route;
		this.extra = extra;
		this.info = info;
		this.src = src;
		this.expires = expires;
		this.tsPickup = pickupTime;
	}

	public JobOffer(JSONObject json) throws JSONException {
		fromJSON(json);
	}

	public void setStatusFlags(int flags)
	{
		this.statusFlags = flags;
	}

	/**
	 * True only when every requested bit is set: statusFlags 0b0110 with flags 0b0010 gives true,
	 * with 0b1010 gives false, and flags 0 always gives true.
	 */
	public boolean hasStatusFlags(int flags)
	{
		return (statusFlags & flags) == flags;
	}

	@Override
	public void fromJSON(JSONObject json) throws JSONException {
		this.offerType = json.optInt(OFFERTYPE_KEY, OFFER_TYPE_NONE);
		this.subType = json.optInt(SUB_TYPE_KEY, SUB_TYPE_NONE);
		// The keys offerid, route, client and expires are required, because getLong and
		// getJSONObject throw JSONException when they are missing; the other keys fall back to
		// defaults.
		this.offerId = json.getLong(OFFER_ID_KEY);
		this.route = new Journey(json.getJSONObject(ROUTE_KEY));
		// Starting with an empty JobOfferExtra keeps extra non-null when the block is missing or
		// cannot be mapped, since any mapping error is swallowed.
		this.extra = new JobOfferExtra();
		try {
			JSONObject oextra = json.optJSONObject(EXTRA_KEY);
			if (oextra != null) {
				this.extra = CommonJSONMapper.get().readValue(oextra.toString(), JobOfferExtra.class);
			}
		} catch (Throwable t) {
		}
		this.info = json.optString(INFO_KEY, "");
		this.src = json.optInt(SRC_KEY);
		this.client = new Ride.RideClient();
		this.client.fromJSON(json.getJSONObject(CLIENT_KEY));
		this.expires = json.getLong(EXPIRES_KEY);
		// pickup time arrives in seconds, stored in milliseconds
		this.tsPickup = json.optInt(TS_PICKUP_KEY) * 1000L;
		this.statusFlags = json.optInt(STATUS_FLAGS_KEY);

	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(OFFER_ID_KEY, offerId);
		json.put(SUB_TYPE_KEY, subType);
		json.put(CLIENT_KEY, client.toJSON());
		json.put(ROUTE_KEY, route.toJSON());

		// A serialization failure only prints its stack trace, and the extra key is then left out
		// of the output.
		try {
			json.put(EXTRA_KEY,
					new JSONObject(CommonJSONMapper.get().writeValueAsString(extra)));
		} catch (Throwable t) {
			t.printStackTrace();
		}

		json.put(INFO_KEY, info);
		json.put(SRC_KEY, src);
		json.put(EXPIRES_KEY, expires);
		json.put(OFFERTYPE_KEY, offerType);
		// Integer division drops sub-second milliseconds, so 90500 is written as 90.
		json.put(TS_PICKUP_KEY, tsPickup / 1000L);
		json.put(STATUS_FLAGS_KEY, statusFlags);

		return json;
	}
}
