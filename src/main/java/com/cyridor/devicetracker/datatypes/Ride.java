/*
 * Defines the abstract ride record: ids and times, plus optional state, stage-time, client and
 * account parts, with the extra data supplied by subclasses through getExtra and a route through
 * getRoute. Status bits live in state.mStatus; updateFlags and hasFlags work on them, and every
 * updateFlags call ends in updateOpenBits. Rejections are code/value pairs kept in
 * account.rejections, so those methods need a non-null account. fromJSON and toJSON convert to and
 * from JSON, turning stage times and the account end time from seconds in JSON into milliseconds
 * in memory and back.
 */
package com.cyridor.devicetracker.datatypes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Ride {

    public long rideId;
    public int companyId;
    public long whenTime;
    public long filedTime;

    /**
     * These parts start null and each may stay null after fromJSON; isComplete checks state,
     * stageTimes, client, the extra and the route, but not account.
     */
    public RideState state = null;
    public StageTimes stageTimes = null;
    public RideClient client = null;
    public RideAccount account = null;


    public static final int STATE_INACTIVE = 0;
    /**
     * Bit values in state.mStatus next to FLAG_OPEN at bit 16 and the low flag bits 0 to 7 below.
     */
    public final static int STATUS_CANCELED = 1 << 18;
    public final static int STATUS_TIMEOUT = 1 << 20;
    public static final int FLAG_OPEN = 1 << 16;
    public static final int FLAG_BIT0 = 1 << 0;
    public static final int FLAG_BIT1 = 1 << 1;
    public static final int FLAG_BIT2 = 1 << 2;
    public static final int FLAG_BIT3 = 1 << 3;
    public static final int FLAG_BIT4 = 1 << 4;
    public static final int FLAG_BIT5 = 1 << 5;
    public static final int FLAG_BIT6 = 1 << 6;
    public static final int FLAG_BIT7 = 1 << 7;
    /**
     * Equals 255, the union of FLAG_BIT0 through FLAG_BIT7, usable as the mask of updateFlags or
     * hasFlags.
     */
    public static final int FLAG_ALL = (1 << 8) - 1;
    public static final int FLAGS_UNSET = -1;
    public static final int CODE_1B = 1;
    public final static int CODE_2 = 2;
    public final static int CODE_3 = 3;
    public final static int CODE_4 = 4;
    public final static int CODE_16 = 16;
    public final static int CODE_32 = 32;
    public final static int CODE_64 = 64;
    public final static int CODE_128 = 128;
    public final static int CODE_256 = 256;
    public final static int CODE_512 = 512;
    public final static int CODE_1024 = 1024;
    public final static int CODE_2048 = 2048;
    public final static int CODE_4096 = 4096;
    public final static int CODE_8192 = 8192;
    public final static int CODE_131072 = 131072;
    public final static int CODE_524288 = 524288;
    public final static int CODE_0 = 0;
    public final static int CODE_1 = 1;
    public final static int CODE_2B = 2;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;
    public static final int CODE_20 = 20;
    public static final int CODE_21 = 21;
    public static final int CODE_99 = 99;

    public final static String ROUTE_KEY = "route";
    public final static String JCN_KEY = "jcn";
    public final static String ID_KEY = "id";
    public final static String COMPANY_ID_KEY = "company_id";
    public final static String TIMESTAMP_KEY = "timestamp";
    public final static String CLIENT_KEY = "client";
    public final static String EXTRA_KEY = "extra";
    public final static String STATE_KEY = "state";
    public final static String FILED_KEY = "filed";
    public final static String ACCOUNT_KEY = "account";
    public final static String TIMESTAMPS_KEY = "timestamps";
    public final static String STIMES_KEY = "stimes";
    public final static String WHEN_KEY = "when";

    public Ride() {
        super();
    }

    /**
     * Copies ids and times and shares the same state, stageTimes and client objects with the
     * source, so changes through one ride show in the other; account is left null.
     */
    public Ride(Ride ride) {
        super();

        this.rideId = ride.rideId;
        this.companyId = ride.companyId;
        this.whenTime = ride.whenTime;
        this.filedTime = ride.filedTime;
        this.state = ride.state;
        this.stageTimes = ride.stageTimes;
        this.client = ride.client;
    }

    /**
     * If a subclass overrides fromJSON, that override runs here, before the subclass's own field
     * initializers.
     */
    public Ride(JSONObject obj) throws JSONException {
        fromJSON(obj);
    }

    /**
     * May return null; isComplete then reports false and toJSON leaves out the extra key.
     */
    public abstract RideExtra getExtra();

    /**
     * Needs a non-null state, unlike isActive, which returns false for a null state.
     */
    public boolean isOpen() {
        return (this.state.mStatus & FLAG_OPEN) == FLAG_OPEN;
    }

    public boolean isComplete() {

        return state != null && stageTimes != null && client != null && getExtra() != null && getRoute() != null;
    }

    public boolean isActive() {
        if (state == null)
            return false;

        // A ride is active only when the open bit is set and mState is neither STATE_INACTIVE (0)
        // nor 4; e.g. status FLAG_OPEN with state 2 is active, while state 0 or a cleared open bit
        // is not.
        return ((state.mStatus & FLAG_OPEN) == FLAG_OPEN)
                && (state.mState != Ride.STATE_INACTIVE)
                && (state.mState != 4);
    }

    /**
     * Replaces only the bits in mask with the matching bits of value, e.g. status 0x10003, value
     * 0, mask 1 gives 0x10002; other bits, including FLAG_OPEN unless it is in the mask, are kept.
     * Needs a non-null state.
     */
    public void updateFlags(int value, int mask) {
        state.mStatus = state.mStatus & (~mask);
        state.mStatus = state.mStatus | (value & mask);
        updateOpenBits();
    }

    /**
     * True only when every bit of mask is set, so a mask of 0 is always true.
     */
    public boolean hasFlags(int mask) {
        return (state.mStatus & mask) == mask;
    }

    public void updateOpenBits() {

        // the cancel and timeout bits (18 and 20) are cleared while the ride is open
        final int CLOSE_BITS = STATUS_CANCELED | STATUS_TIMEOUT;
        // A closed ride gets mask 0 and keeps its bits.
        int mask = this.isOpen() ? CLOSE_BITS : 0;

        state.mStatus = state.mStatus & (~mask);
        state.mStatus = state.mStatus | (0 & mask);
    }

    /**
     * Defaults describe an open ride (FLAG_OPEN) in STATE_INACTIVE with no vehicle; copy gives an
     * independent instance, and isSameAs compares all three fields and needs a non-null argument.
     */
    public static class RideState {

        public int mStatus = Ride.FLAG_OPEN;
        public int mState = Ride.STATE_INACTIVE;
        public int vehicleId = 0;

        public static final String STATUS_KEY = "status";
        public static final String STATE_KEY = "state";
        public static final String VEHICLE_KEY = "vehicle";

        public RideState copy() {
            RideState clon = new RideState();
            clon.mStatus = mStatus;
            clon.mState = mState;
            clon.vehicleId = vehicleId;
            return clon;
        }

        /**
         *
         * @param o other state
         * @return yes or no
         */
        public boolean isSameAs(RideState o) {
            return (o.mStatus == mStatus) && (o.mState == mState) && (o.vehicleId == vehicleId);
        }
    }

    /**
     * A rejection code with its value byte; putRouteFields writes each one as a two-element array
     * [code, value].
     */
    public static class Rejection {

        public final static byte REASON_0 = 0;
        public final static byte REASON_1 = 1;
        public final static byte REASON_2 = 2;
        public final static byte REASON_3 = 3;
        public final static byte REASON_4 = 4;

        public int code = 0;
        public byte value = 1;

        public Rejection(int code, byte value) {
            this.code = code;
            this.value = value;
        }

        private JSONArray toJSONArray() {
            JSONArray arr = new JSONArray();
            arr.put(code);
            arr.put(value);
            return arr;
        }
    }

    /**
     * Needs a non-null account. The first entry with the same code gets the new value, otherwise
     * one is appended, so codes added only through here stay unique.
     */
    public void setRejection(int code, byte value) {

        if (this.account.rejections == null) {
            this.account.rejections = new ArrayList<Rejection>();
        }

        for (Rejection r : this.account.rejections) {
            if (r.code == code) {
                r.value = value;
                return;
            }
        }

        this.account.rejections.add(new Rejection(code, value));
    }

    /**
     * retrieve or else zero
     * @param code codes
     * @return 0 when not found
     */
    public byte getRejection(int code) {

        // Because 0 doubles as "not found", a rejection stored with value 0 looks absent here and
        // to hasRejection, yet still counts in getRejectionCount.
        if (this.account.rejections != null) {
            for (Rejection r : this.account.rejections) {
                if (r.code == code)
                    return r.value;
            }
        }
        return 0;
    }

    /**
     * simple check
     * @param code codes
     * @return non-zero
     */
    public boolean hasRejection(int code) {
        return getRejection(code) != 0;
    }

    public int getRejectionCount() {
        if (this.account.rejections != null) {
            return this.account.rejections.size();
        } else {
            return 0;
        }
    }

    /**
     * The base class has no route; subclasses override this, and toJSON and isComplete take the
     * route only from here.
     */
    public Journey getRoute() {
        return null;
    }

    /**
     * whenTime is always taken from the other ride; state, client and account are taken only when
     * non-null, and stageTimes only when non-null with a non-zero startTime. Taken parts are
     * shared rather than copied, and rideId, companyId and filedTime keep this ride's values.
     */
    public final void mergeFrom(Ride ride) {

        this.whenTime = ride.whenTime;
        this.state = ride.state != null ? ride.state : this.state;
        this.stageTimes = ride.stageTimes != null
                && ride.stageTimes.startTime != 0 ? ride.stageTimes
                : this.stageTimes;
        this.client = ride.client != null ? ride.client : this.client;
        this.account = ride.account != null ? ride.account : this.account;
    }

    /**
     * company_id is required and throws JSONException when absent, while the id defaults to 0 and
     * when to 0. Each absent section leaves its field as it was; the filed key is not read here.
     */
    protected void fromJSON(JSONObject obj) throws JSONException {
        rideId = obj.optLong(ID_KEY, 0);
        companyId = obj.getInt(COMPANY_ID_KEY);
        whenTime = obj.optLong(WHEN_KEY);

        JSONObject clientObj = obj.optJSONObject(CLIENT_KEY);
        if (clientObj != null) {
            client = new RideClient();
            client.fromJSON(clientObj);
        }

        JSONObject stateObj = obj.optJSONObject(STATE_KEY);
        if (stateObj != null) {
            state = new RideState();
            // Inside a present state object, vehicle is required, while status and state fall back
            // to an open, inactive ride.
            state.vehicleId = stateObj.getInt(RideState.VEHICLE_KEY);
            state.mStatus = stateObj.optInt(RideState.STATUS_KEY, FLAG_OPEN);
            state.mState = stateObj.optInt(RideState.STATE_KEY, STATE_INACTIVE);
        }

        JSONObject accountObj = obj.optJSONObject(ACCOUNT_KEY);
        if (accountObj != null) {
            account = new RideAccount();
            account.fromJSON(accountObj);
        }

        JSONObject timesObj = obj.optJSONObject(STIMES_KEY);
        if (timesObj != null) {
            stageTimes = new StageTimes();
            // All five stage keys are required once stimes is present, and each is multiplied from
            // seconds into milliseconds, e.g. 90 becomes 90000.
            stageTimes.startTime = timesObj.getLong(StageTimes.START_KEY) * 1000;
            stageTimes.arrivalTime = timesObj.getLong(StageTimes.ARV_KEY) * 1000;
            stageTimes.pobTime = timesObj.getLong(StageTimes.POB_KEY) * 1000;
            stageTimes.dropTime = timesObj.getLong(StageTimes.DRP_KEY) * 1000;
            stageTimes.cloTime = timesObj.getLong(StageTimes.CLO_KEY) * 1000;
        }
    }

    /**
     * Optional parts are written only when non-null. Stage times go back to seconds by integer
     * division, so 90999 ms is written as 90 and the sub-second part is lost on a round trip.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();

        obj.put(ID_KEY, rideId);
        obj.put(COMPANY_ID_KEY, companyId);
        obj.put(WHEN_KEY, whenTime);
        obj.put(FILED_KEY, filedTime);

        if (client != null) {
            obj.put(CLIENT_KEY, client.toJSON());
        }
        if (getExtra() != null) {
            obj.put(EXTRA_KEY, getExtra().toJSON());
        }
        if (account != null) {
            obj.put(ACCOUNT_KEY, account.toJSON());
        }
        if (state != null) {
            JSONObject stateObj = new JSONObject();
            stateObj.put(RideState.STATUS_KEY, state.mStatus);
            stateObj.put(RideState.STATE_KEY, state.mState);
            stateObj.put(RideState.VEHICLE_KEY, state.vehicleId);
            obj.put(STATE_KEY, stateObj);
        }
        if (stageTimes != null) {
            JSONObject timesObj = new JSONObject();
            timesObj.put(StageTimes.START_KEY, stageTimes.startTime / 1000);
            timesObj.put(StageTimes.ARV_KEY, stageTimes.arrivalTime / 1000);
            timesObj.put(StageTimes.POB_KEY, stageTimes.pobTime / 1000);
            timesObj.put(StageTimes.DRP_KEY, stageTimes.dropTime / 1000);
            timesObj.put(StageTimes.CLO_KEY, stageTimes.cloTime / 1000);
            obj.put(STIMES_KEY, timesObj);
        }

        // getRoute is called once so that a single Journey is serialized.
        Journey route = getRoute();
        if (route != null) {
            obj.put(ROUTE_KEY, route.toJSON());
        }
        return obj;
    }

    /**
     * Times are held in milliseconds here and exchanged as whole seconds in the stimes JSON
     * object; 0 means not set, and mergeFrom relies on that for startTime.
     */
    public static class StageTimes {
        public long startTime = 0;
        public long arrivalTime = 0;
        public long pobTime = 0;
        public long dropTime = 0;
        public long cloTime = 0;

        public static final String START_KEY = "start";
        public static final String ARV_KEY = "arv";
        public static final String POB_KEY = "pob";
        public static final String DRP_KEY = "drp";
        public static final String CLO_KEY = "clo";
    }

    /**
     * fromJSON gives 0 and empty strings for missing id, name and phone and leaves accountRef null
     * when absent, and toJSON then omits the account key.
     */
    public static class RideClient {
        public static final String ID_KEY = "id";
        public static final String NAME_KEY = "name";
        public static final String PHONE_KEY = "phone";
        public static final String ACCOUNT_KEY = "account";
        public long clientId;
        public String clientName;
        public String clientPhone;
        public String accountRef = null;

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(ID_KEY, clientId);
            obj.put(NAME_KEY, clientName);
            obj.put(PHONE_KEY, clientPhone);
            if (accountRef != null) {
                obj.put(ACCOUNT_KEY, accountRef);
            }
            return obj;
        }

        public void fromJSON(JSONObject obj) {
            clientId = obj.optLong(ID_KEY, 0);
            clientName = obj.optString(NAME_KEY, "");
            clientPhone = obj.optString(PHONE_KEY, "");
            accountRef = obj.optString(ACCOUNT_KEY, null);
        }
    }

    /**
     * Billing and assignment details of a ride; only endWhen and the route times are scaled
     * between seconds and milliseconds, while acceptedWhen and vaWhen are exchanged unchanged.
     */
    public static class RideAccount {

        public static final String SRC_KEY = "src";
        public static final String PRIO_KEY = "prio";
        public static final String DRIVER_KEY = "driver";
        public static final String CREATOR_KEY = "creator";
        public static final String AWHEN_KEY = "awhen";
        public static final String ASGN_RNDS_KEY = "asgn_rnds";

        public static final String EWHEN_KEY = "ewhen";
        public static final String VAWHEN_KEY = "vawhen";
        public static final String RJC_KEY = "rjc";
        public static final String RJS_KEY = "rjs";
        public static final String PPAID_KEY = "ppaid";
        public static final String PAYT_KEY = "payt";
        public static final String DISC_KEY = "disc";
        public static final String TCAT_KEY = "tcat";
        public static final String RVID_KEY = "rvid";
        public static final String ACID_KEY = "acid";
        public static final String RTS_KEY = "rts";
        public static final String RTE_KEY = "rte";
        public static final String RECID_KEY = "recid";

        public int source = 0;
        public int creatorId = 0;
        public long acceptedWhen= 0;

        public long vaWhen = 0;
        public long endWhen = 0;
        public long driverId= 0;
        public long routeStart = 0;
        public long routeEnd = 0;
        public int tariffCategory = 0;
        public int revisionId = 0;
        public int accountId = 0;
        public float paidAmount = 0;
        public int paymentType = 0;
        public ArrayList<Rejection> rejections = null;
        public int recordId = 0;


        public Discounts discount = null;
        public int priority = 0;
        public int assignRounds = 0;

        /**
         * recid, vawhen, rjc and disc are written only when non-zero, non-empty or holding a
         * discount; rjc carries just the number of rejections, and the pairs themselves go out
         * through putRouteFields.
         */
        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();

            obj.put(SRC_KEY, source);
            obj.put(DRIVER_KEY, driverId);
            obj.put(CREATOR_KEY, (long) creatorId);
            obj.put(AWHEN_KEY, acceptedWhen);
            obj.put(ASGN_RNDS_KEY, assignRounds);
            obj.put(PPAID_KEY, paidAmount);
            obj.put(PAYT_KEY, paymentType);
            obj.put(TCAT_KEY, tariffCategory);
            // endWhen is kept in milliseconds and written in seconds, the inverse of the * 1000 in
            // fromJSON.
            obj.put(EWHEN_KEY, endWhen / 1000);
            obj.put(RVID_KEY, revisionId);
            obj.put(ACID_KEY, accountId);
            obj.put(PRIO_KEY, priority);

            if (recordId != 0) {
                obj.put(RECID_KEY, recordId);
            }
            if (vaWhen != 0) {
                obj.put(VAWHEN_KEY, vaWhen);
            }
            if (rejections != null && rejections.size() > 0) {
                obj.put(RJC_KEY, rejections.size());
            }
            if (discount != null && discount.hasDiscount()) {
                obj.put(DISC_KEY, discount.toJSON());
            }
            return obj;
        }

        /**
         * Adds to a JSON object supplied by the caller: the rejection pairs under rjs when there
         * are any, and routeStart and routeEnd converted from milliseconds to seconds.
         */
        public void putRouteFields(JSONObject obj) throws JSONException {

            if (rejections != null && rejections.size() > 0) {
                final JSONArray arr = new JSONArray();
                for (Rejection r : rejections) {
                    arr.put(r.toJSONArray());
                }
                obj.put(RJS_KEY, arr);
            }

            obj.put(RTS_KEY, routeStart / 1000);
            obj.put(RTE_KEY, routeEnd / 1000);
        }

        /**
         * Called by Ride.fromJSON; every key is optional. Rejections and route times are not read,
         * so they keep their current values.
         */
        private void fromJSON(JSONObject obj) {
            source = obj.optInt(SRC_KEY);
            // An ewhen of 120 seconds becomes 120000 ms.
            endWhen = obj.optLong(EWHEN_KEY) * 1000;
            acceptedWhen= obj.optLong(AWHEN_KEY, 0);
            assignRounds = obj.optInt(ASGN_RNDS_KEY, 0);
            driverId = obj.optLong(DRIVER_KEY, 0);
            vaWhen = obj.optLong(VAWHEN_KEY, 0);
            creatorId = obj.optInt(CREATOR_KEY, 0);
            paidAmount = (float) obj.optDouble(PPAID_KEY, 0);
            paymentType = obj.optInt(PAYT_KEY);
            tariffCategory = obj.optInt(TCAT_KEY);
            revisionId = obj.optInt(RVID_KEY);
            accountId = obj.optInt(ACID_KEY);
            recordId = obj.optInt(RECID_KEY);
            priority = obj.optInt(PRIO_KEY, 0);
            final JSONObject dobj = obj.optJSONObject(DISC_KEY);
            if (dobj != null) {
                discount = new Discounts(dobj);
            }
        }

        public int getRejectionCount() {
            if (rejections != null) {
                return rejections.size();
            } else {
                return 0;
            }
        }
    }

    /**
     * tags is built lazily by getTags from the tagsJson string, so all accessors go through
     * getTags and never see null.
     */
    public static class RideExtra {

        public static final String INFO_KEY = "info";
        public static final String TAGS_KEY = "tags";
        public static final String PAYW_KEY = "payw";
        public static final String ACC_EXTRA_KEY = "acc_extra";
        public static final String FARE_KEY = "fare";
        public static final String CLIENTS_KEY = "clients";
        public static final String PIDX_KEY = "pidx";
        public static final String GRG_KEY = "grg";
        public static final String VTYPE_KEY = "vtype";
        public String info = "";
        /**
         * Text form of the tags; getTags parses it when tags is null, and fromJSON keeps it as a
         * snapshot of the tags it read.
         */
        protected String tagsJson = "{}"; // for reading

        public int payWeight = 0;
        public int grouping = 0;
        public int vehicleType = 0;
        public int pickupIndex = 0;

        protected JSONObject tags = null;

        /**
         * These three return null when the key is absent or holds another JSON type.
         */
        public JSONObject getAccExtra() {
            return getTags().optJSONObject(ACC_EXTRA_KEY);
        }

        public JSONObject getFare() {
            return getTags().optJSONObject(FARE_KEY);
        }

        public JSONArray getClients() {
            return getTags().optJSONArray(CLIENTS_KEY);
        }

        /**
         * putOpt stores nothing for a null array, and a JSONException is dropped.
         */
        public void setClients(JSONArray clients) {
            try {
                getTags().putOpt(CLIENTS_KEY, clients);
            } catch (JSONException ignore) {
            }
        }

        /**
         * grouping and pickupIndex are read from the top-level keys first and then overridden by
         * the same keys inside tags, e.g. grg 1 at the top and grg 3 in tags leave grouping at 3.
         */
        public void fromJSON(JSONObject obj) {
            info = obj.optString(INFO_KEY, "");
            tags = obj.optJSONObject(TAGS_KEY);
            tagsJson = tags != null ? tags.toString() : "{}";
            payWeight = obj.optInt(PAYW_KEY, 0);
            grouping = obj.optInt(GRG_KEY, 0);
            pickupIndex = obj.optInt(PIDX_KEY, 0);
            vehicleType = obj.optInt(VTYPE_KEY, 0);

            if (tags != null) {
                grouping = tags.optInt(GRG_KEY, grouping);
                pickupIndex = tags.optInt(PIDX_KEY, pickupIndex);
            }
        }

        /**
         * The tags object is always written, as an empty object if there are none, and grg and
         * pidx prefer the values inside tags over the fields, matching the order used in fromJSON.
         */
        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();

            obj.put(INFO_KEY, info);
            obj.put(VTYPE_KEY, vehicleType);
            JSONObject tags = getTags();
            obj.put(TAGS_KEY, tags);

            if (payWeight != 0) {
                obj.put(PAYW_KEY, payWeight);
            }

            obj.put(GRG_KEY, tags.optInt(GRG_KEY, grouping));
            obj.put(PIDX_KEY, tags.optInt(PIDX_KEY, pickupIndex));

            return obj;
        }

        /**
         * When tags is null, tagsJson is parsed; a null or unparsable string leaves an empty
         * object instead. Synchronized with setTags so that concurrent callers get the same
         * instance.
         */
        public synchronized JSONObject getTags() {
            if (tags == null) {
                if (tagsJson != null) {
                    try {
                        tags = new JSONObject(tagsJson);
                    } catch (JSONException ignore) {
                    }
                }

                if (tags == null) {
                    tags = new JSONObject();
                }
            }
            return tags;
        }

        /**
         * Passing null makes the next getTags rebuild the tags from tagsJson.
         */
        public synchronized void setTags(JSONObject tags) {
            this.tags = tags;
        }
    }
}
