/*
 * Zone record parsed from a JSON object: its id, name, optional parent id, boundary polygon,
 * optional center, sector list, search range and from/to restriction messages. The constructor
 * delegates to load, which throws JSONException when the id, name or boundary is missing; the
 * other keys fall back to 0 or null. getCenter prefers an explicit valid center and otherwise uses
 * the polygon centroid. ZoneComparator orders zones so that children group under their parent's
 * id.
 */
package com.cyridor.zone;

import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.messaging.typed.VersionedMessage;

import java.util.ArrayList;
import java.util.Comparator;

import org.slf4j.LoggerFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Zone {
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_PARENT_ID = "parent_id";
    public static final String KEY_RQS = "rqs";
    public static final String KEY_BOUNDARY = "boundary";
    public static final String KEY_CENTER = "center";
    public static final String KEY_QS = "qs";
    public static final String KEY_FROM = "f";
    public static final String KEY_TO = "t";
    public static final String KEY_SR = "sr";

    public int mId = 0;
    public int parentId = 0;
    public String mName = "";

    public Polygon boundary;
    public GeoCoordinate center = new GeoCoordinate();
    /**
     * Both lists stay null when the restrictions object is absent, or when parseRestrictions finds
     * nothing usable.
     */
    ArrayList<VersionedMessage> fromRestrictions, toRestrictions;
    private int[] sectors = null;
    private int searchRange = 0;

    public Zone(JSONObject jso) throws JSONException {
        load(jso);
    }

    public int[] getSectors() {
        return sectors;
    }

    public int getSearchRange() {
        return searchRange;
    }

    public final ArrayList<VersionedMessage> getFromRestrictions() {
        return fromRestrictions;
    }

    public final ArrayList<VersionedMessage> getToRestrictions() {
        return toRestrictions;
    }

    /**
     * Returns a new GeoCoordinate each time; the fallback depends on the boundary having been
     * loaded, which load always does before returning.
     */
    public final GeoCoordinate getCenter() {
        if (center != null && center.isValid()) {
            return new GeoCoordinate(center.lonMicro, center.latMicro);
        } else {
            Point p = boundary.getCentroid();
            return new GeoCoordinate(p.x, p.y);
        }
    }

    /**
     * The boundary is replaced with a fresh Polygon, but center is filled in place and sectors and
     * restrictions are only overwritten when their keys are present. parent_id and sr default to 0
     * through optInt.
     */
    void load(JSONObject jso) throws JSONException {

        mId = jso.getInt(KEY_ID);
        parentId = jso.optInt(KEY_PARENT_ID);
        mName = jso.getString(KEY_NAME);

        boundary = new Polygon();

        boundary.loadVertices(jso.getJSONArray(KEY_BOUNDARY));

        JSONArray centerArray = jso.optJSONArray(KEY_CENTER);

        if (centerArray != null) {
            center.fromJSON(centerArray);
        }

        // sectors (if any)
        JSONArray j = jso.optJSONArray(KEY_QS);
        if (j != null) {
            sectors = new int[j.length()];
            for (int i = 0; i < j.length(); i++) {
                sectors[i] = j.optInt(i);
            }
        }

        // restrictions (if any)
        JSONObject restrictions = jso.optJSONObject(KEY_RQS);

        if (restrictions != null) {
            fromRestrictions = parseRestrictions(restrictions.optJSONArray(KEY_FROM));
            toRestrictions = parseRestrictions(restrictions.optJSONArray(KEY_TO));
        }

        searchRange = jso.optInt(KEY_SR);

    }

    /**
     * Entries that fail to parse are logged and skipped, and null results from
     * VersionedMessage.parse are dropped; an empty or missing array yields null rather than an
     * empty list.
     */
    private ArrayList<VersionedMessage> parseRestrictions(JSONArray array) {

        if (array != null) {

            ArrayList<VersionedMessage> messages = new ArrayList<>();

            VersionedMessage message;

            for (int i = 0; i < array.length(); i++) {

                try {

                    message = VersionedMessage.parse(array.getJSONObject(i));

                    if (message != null) {
                        messages.add(message);
                    }
                } catch (JSONException e) {
                    LoggerFactory.getLogger(Zone.class).error(null, e);
                }
            }

            if (!messages.isEmpty()) {
                return messages;
            }
        }

        return null;
    }

    /**
     * Raw Comparator: it casts both arguments to Zone, so it only works on collections of zones.
     */
    public static class ZoneComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            return compareZones((Zone) object1, (Zone) object2);
        }

        /**
         * Siblings sort by id, a parent sorts before its own child, and otherwise zones sort by
         * group key (the parent id, or their own id at top level). For example, zone 5 (parent 0)
         * against zone 7 (parent 5) gives -1; zone 7 (parent 5) against zone 3 (parent 0) compares
         * keys 5 and 3 and gives 2.
         */
        public int compareZones(Zone zone_1, Zone zone_2) {
            if (zone_1.parentId == zone_2.parentId) {
                return zone_1.mId - zone_2.mId;
            } else {

                if (zone_1.mId == zone_2.parentId)
                    return -1;
                else if (zone_2.mId == zone_1.parentId)
                    return 1;
                else
                    return (zone_1.parentId != 0 ? zone_1.parentId : zone_1.mId) -
                            (zone_2.parentId != 0 ? zone_2.parentId : zone_2.mId);
            }
        }
    }

}
