/*
 * Holds a passenger record and converts it to and from JSON. fromJSON requires id and cid,
 * defaults the other scalars, and turns the seconds in cts into milliseconds. It keeps the tags,
 * etags and assign objects as JSON strings, which toJSON parses again. Discounts are kept only
 * when valid, and requests pass through VersionedMessage in both directions. fromJSON is final, so
 * the JSON constructor always runs this exact parse.
 */
package com.cyridor.devicetracker.datatypes;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyridor.messaging.typed.VersionedMessage;

public class Passenger {
	public static final String JS_TYPE = "t";
	public static final String JS_FLAGS = "flags";

	public static final String KEY_ID = "id";
	public static final String KEY_CID = "cid";
	public static final String KEY_NAME = "name";
	public static final String KEY_TS = "ts";
	public static final String KEY_CTS = "cts";
	public static final String KEY_FNAME = "fname";
	public static final String KEY_LNAME = "lname";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_PARENT_ID = "parent_id";
	public static final String KEY_TAGS = "tags";
	public static final String KEY_ETAGS = "etags";
	public static final String KEY_ASSIGN = "assign";
	public static final String KEY_PAYW = "payw";
	public static final String KEY_COST_CODE = "cost_code";
	public static final String KEY_DISCOUNTS = "discounts";
	public static final String KEY_REQS = "reqs";
	public static final String KEY_PRIO = "prio";
	public static final String KEY_TARIFF_GROUP_TYPE = "tariff_group_type";
	public static final String KEY_TARIFF_GROUP = "tariff_group";
	public static final String KEY_NOTIFIES = "notifies";

	public static final String KEY_CNAME = "cname";

	public static final int GROUP_NONE = 0;
	public static final int GROUP_ONE = 1;

	public static final int PRIORITY_NONE = 0;
	public static final int PRIORITY_LOW = 10;
	public static final int PRIORITY_HIGH = 20;
	public static final int PRIORITY_MAX = 1;

	public static final int SCOPE_NONE = 0;
	public static final int SCOPE_ONE = 1;
	public static final int SCOPE_TWO = 2;

	public static final int SCOPE_UNSET = -1;

	public int mId = 0;
	public int mType = 0;
	public int companyId = 0;
	public String mName = "";
	public String companyName = "";
	public String firstName = "";
	public String lastName = "";
	public String phone = "";
	public int mFlags = 0;
	public int payWeight = 0;
	public String costCode = "";
	/**
	 * Stored in milliseconds here; the wire carries seconds.
	 */
	public long createdMillis = 0;

	public int parentId = 0;

	/**
	 * Starts as an empty object string, so toJSON and getTagsObject can parse it even if fromJSON
	 * never saw tags.
	 */
	public String tagsJson = "{}";
	public String etagsJson = null;
	public String assignJson = null;

	public Discounts discounts = null;

	public ArrayList<VersionedMessage> requests;

	public int tariffGroupType = 0;
	public int tariffGroup = 0;

	public int priority = 0;

	public String notifies;

	public Passenger() {
	}

	public Passenger(JSONObject json) throws JSONException {
		fromJSON(json);
	}

	/**
	 * Fields whose keys are missing get defaults. The exceptions are tagsJson, etagsJson,
	 * assignJson and discounts, which keep any earlier value when their key is absent.
	 */
	public final void fromJSON(JSONObject json) throws JSONException {
		mId = json.getInt(KEY_ID);
		companyId = json.getInt(KEY_CID);
		mType = json.optInt(JS_TYPE);

		mName = json.optString(KEY_NAME);
		companyName = json.optString(KEY_CNAME, "");
		firstName = json.optString(KEY_FNAME, "");
		lastName = json.optString(KEY_LNAME, "");
		phone = json.optString(KEY_PHONE, "");
		parentId = json.optInt(KEY_PARENT_ID, 0);
		payWeight = json.optInt(KEY_PAYW, 0);
		costCode = json.optString(KEY_COST_CODE, "");

		// For example, cts 12 gives 12000, and a missing cts gives 0.
		createdMillis = json.optLong(KEY_CTS) * 1000;

		priority = json.optInt(KEY_PRIO, 0);
		tariffGroupType = json.optInt(KEY_TARIFF_GROUP_TYPE);
		tariffGroup = json.optInt(KEY_TARIFF_GROUP);
		notifies = json.optString(KEY_NOTIFIES);

		mFlags = json.optInt(JS_FLAGS);

		JSONObject jstags = json.optJSONObject(KEY_TAGS);
		if (jstags != null) {
			tagsJson = jstags.toString();
		}

		JSONObject jsetags = json.optJSONObject(KEY_ETAGS);
		if (jsetags != null) {
			etagsJson = jsetags.toString();
		}

		JSONObject jsassign = json.optJSONObject(KEY_ASSIGN);
		if (jsassign != null) {
			assignJson = jsassign.toString();
		}

		JSONObject jsdiscounts = json.optJSONObject(KEY_DISCOUNTS);
		if (jsdiscounts != null) {
			discounts = new Discounts(jsdiscounts);
			// A discounts object that fails isValid is dropped, so toJSON then omits the discounts
			// key.
			if (!discounts.isValid()) {
				discounts = null;
			}
		}

		requests = VersionedMessage.parseList(json.optJSONArray(KEY_REQS));

	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_ID, mId);
		json.put(JS_TYPE, mType);
		json.put(KEY_CID, companyId);
		json.put(KEY_NAME, mName);
		json.put(KEY_CNAME, companyName);
		json.put(KEY_FNAME, firstName);
		json.put(KEY_LNAME, lastName);
		json.put(KEY_PHONE, phone);
		json.put(KEY_PARENT_ID, parentId);
		json.put(JS_FLAGS, mFlags);
		json.put(KEY_PAYW, payWeight);
		json.put(KEY_COST_CODE, costCode);
		// Integer division drops the sub-second part, so 12999 ms is written as 12.
		json.put(KEY_CTS, createdMillis / 1000);

		json.put(KEY_TARIFF_GROUP_TYPE, tariffGroupType);
		json.put(KEY_TARIFF_GROUP, tariffGroup);
		json.put(KEY_PRIO, priority);
		json.put(KEY_NOTIFIES, notifies);

		JSONObject jstags = null;
		// An unparseable tags string falls back to an empty object rather than failing the whole
		// conversion. etags and assign below have no such fallback and throw JSONException.
		try {
			jstags = new JSONObject(tagsJson);
		} catch (Throwable th) {
			jstags = new JSONObject();
		}

		json.put(KEY_TAGS, jstags);

		if (etagsJson != null) {
			json.put(KEY_ETAGS, new JSONObject(etagsJson));
		}

		if (assignJson != null) {
			json.put(KEY_ASSIGN, new JSONObject(assignJson));
		}

		if (discounts != null) {
			json.put(KEY_DISCOUNTS, discounts.toJSON());
		}

		// putOpt leaves the key out when the converted value is null.
		json.putOpt(KEY_REQS, VersionedMessage.toJsonArray(requests));

		return json;
	}

	public enum Toggle {
		inherit, on, off
	}

	/**
	 * Unlike toJSON, this throws when tagsJson does not parse.
	 */
	public JSONObject getTagsObject() throws JSONException {
		return new JSONObject(tagsJson);
	}

}
