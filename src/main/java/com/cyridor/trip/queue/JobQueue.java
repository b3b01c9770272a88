/*
 * Keeps one vehicle's ordered queue of reservations, stops and breaks, together with its duty
 * flag, fill level and active payment blocks, and turns it to and from JSON for syncing. The add,
 * remove and update methods stamp lastUpdate. toJsonSince compares lastUpdate with the caller's
 * last sync time and sends either the full list or only the head item, and fromJSON applies either
 * kind of update on the receiving side. getState is derived from the unit and the head item.
 * Methods that read or edit the item list are synchronized on the instance, so list scans and
 * edits do not interleave.
 */
package com.cyridor.trip.queue;

import com.cyridor.devicetracker.transit.LineStats;
import com.cyridor.devicetracker.datatypes.Ride;
import com.cyridor.devicetracker.datatypes.TimeRange;
import com.cyridor.trip.state.Break;
import com.cyridor.trip.state.QueueItem;
import com.cyridor.trip.state.Reservation;
import com.cyridor.trip.state.Stop;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobQueue {
    public static final String	KEY_CID = "cid";
    public static final String TIMESTAMP_KEY = "ts";
    public static final String VEHICLE_ID_KEY = "vid";

    /**
     * Short keys for the wire form: q holds the item arrays, l the level as a whole percent, c
     * appears only while on duty, ut carries the update type bits and bl the block abbreviations.
     */
    public static final String QUEUE_KEY = "q";
    public static final String LEVEL_KEY = "l";
    public static final String ON_DUTY_KEY = "c";
    public static final String UPDATE_TYPE_KEY = "ut";
    public static final String BLOCKS_KEY = "bl";

    /* update type bits */
    public static final int UPDATE_HEAD = (1 << 0);
    /**
     * fromJSON treats an UPDATE_FULL bit as a full queue replacement. toJsonSince uses
     * UPDATE_HEAD for an update carrying only the head item.
     */
    public static final int UPDATE_FULL = (1 << 1);

    public int jobId = 0;
    public int vehicleId = 0;

    // item types: 1 = reservation, 2 = stop, 3 = break
    protected final List<QueueItem> items = new ArrayList<>();
    protected final List<TimeRange> units = new ArrayList<>();

    /**
     * The constructor replaces a null unit with an empty TimeRange, so getUnitId can read its
     * shiftId.
     */
    public TimeRange unit = null;
    /**
     * Fill level as a fraction; toJSON and fromJSON carry it as a whole percent.
     */
    public float level = 0f;
    /**
     * Set only by setDutyForJob, and only when the head item is that reservation in state 3;
     * updateReservation and removeReservation clear it when they touch the head.
     */
    private boolean onDuty = false;
    public long lastChange = 0;
    public long pendingId = -1;
    /**
     * Time of the last queue edit; toJsonSince sends the whole list when this is later than the
     * caller's since time.
     */
    public long lastUpdate = 0;
    /**
     * Stamped by refreshBlocks whenever the block set changes.
     */
    public long lastBlockUpdate = 0;
    /**
     * Set whenever the queue or its blocks change.
     */
    public boolean dirty = true;

    JSONArray blockIds = null; /*abbreviations of the active blocks*/
    /**
     * Set behind blockIds; addBlock and removeBlock use it to reject duplicates and missing kinds
     * before rebuilding blockIds.
     */
    HashSet<PaymentKind> blockSet = new HashSet<>();

    public enum PaymentKind {
        funds("fd");

        /**
         * Abbreviation written into the bl array.
         */
        final String abrv;

        PaymentKind (String abrv) {
            this.abrv = abrv;
        }
    }

    /**
     * Post-incremented by addStop, so stop ids start at 0 and each stop added to this queue gets a
     * new one.
     */
    public int	nextStopId = 0;

    public JobQueue(int jobId, int vehicleId, TimeRange unit) {
        this.jobId = jobId;
        this.vehicleId = vehicleId;
        this.unit = unit;
        if (this.unit == null) {
            this.unit = new TimeRange();
        }
        // lastUpdate starts at construction time, so a toJsonSince call with an earlier since
        // value gets the full list.
        lastUpdate = System.currentTimeMillis();
    }

    public long getUnitId() {
        return unit.shiftId;
    }

    public TimeRange getUnit() {
        return unit;
    }

    public boolean isAvailable() {
        return (getState() == 1);
    }

    public boolean isBusy() {
        return (getState() == 3);
    }

    public synchronized int getState() {
        // Gives 0 when the unit has no active time, 1 when it does and the head item is idle or
        // the queue is empty, and 2 or 3 when the head item has a non-zero state, with 3 only for
        // a TYPE_AWAY head. A started head overrides the unit check, so an inactive unit with a
        // started stop at the head still reports 3.
        int state = (unit != null && unit.activeTime != 0) ? 1 : 0;
        if (!items.isEmpty() && items.get(0).mState != 0) {
            state = (items.get(0).mType != QueueItem.TYPE_AWAY) ? 2 : 3;
        }
        return state;
    }

    public synchronized void updateReservation(long rideId, long estimate, int state) {
        // Updates the first reservation with this ride id and does nothing if none matches. i
        // counts every item, not only reservations, so i == 0 means the match is the head of the
        // whole queue.
        int i = 0;
        for (QueueItem item : items) {
            if (item.mType == QueueItem.TYPE_JOB) {
                Reservation queued = (Reservation) item;
                if (queued.jobId == rideId) {
                    queued.mState = state;
                    // startTime is taken only for state 3; other states keep the old estimate.
                    if (state == 3) {
                        queued.startTime = estimate;
                    }
                    lastUpdate = System.currentTimeMillis();
                    if (i == 0) {
                        // clear duty unless the first reservation is in state 3.
                        if (queued.mState != 3) {
                            onDuty = false;
                        }
                    }
                    return;
                }
            }
            i++;
        }
    }

    /**
     * Matches stops by mId; only Stop.STATE_ACTIVE takes pendingTime as the new startTime. Does
     * nothing if the id is not queued.
     */
    public synchronized void updateStop(int stopId, long pendingTime, int state) {
        for (QueueItem item : items) {
            if (item.mType == QueueItem.TYPE_AWAY) {
                Stop queued = (Stop) item;
                if (queued.mId == stopId) {
                    queued.mState = state;
                    if (state == Stop.STATE_ACTIVE) {
                        queued.startTime = pendingTime;
                    }
                    lastUpdate = System.currentTimeMillis();
                    return;
                }
            }
        }
    }

    /**
     * Removes only the first matching reservation. Removing the head drops duty, because onDuty
     * refers to the head reservation.
     */
    public synchronized void removeReservation(long rideId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mType == QueueItem.TYPE_JOB && ((Reservation) items.get(i)).jobId == rideId) {
                items.remove(i);
                lastUpdate = System.currentTimeMillis();
                dirty = true;
                if (i == 0) {
                    onDuty = false;
                }
                return;
            }
        }
    }

    /**
     * Returns null for an index at or past the end.
     */
    public synchronized QueueItem getItem(int index) {
        if (index < items.size()) {
            return items.get(index);
        } else {
            return null;
        }
    }

    public synchronized long getPendingTime(long rideId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mType == QueueItem.TYPE_JOB && ((Reservation) items.get(i)).jobId == rideId) {
                return ((Reservation) items.get(i)).startTime;
            }
        }
        // 0 means the ride is not queued, the same value as a zero startTime.
        return 0;
    }

    public synchronized Reservation findReservation(long rideId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mType == QueueItem.TYPE_JOB && ((Reservation) items.get(i)).jobId == rideId) {
                return ((Reservation) items.get(i));
            }
        }
        return null;
    }

    /**
     * True for pending reservations due before 15 minutes from now.
     */
    private static boolean isUpcoming(Reservation res) {
        // 15 * 60 * 1000 = 900000 ms. Only reservations not yet started count (state 0 or below).
        // An originTime of 0 is always below the limit, so it counts as upcoming.
        return res.mState <= 0 && res.originTime < System.currentTimeMillis() + 15 * 60 * 1000;
    }

    /**
     * Counts only upcoming reservations, so a queue holding only started or far-off reservations
     * reports false.
     */
    public synchronized boolean hasReservations() {
        return countReservations() > 0;
    }

    public synchronized boolean hasStops() {
        for (QueueItem item : items) {
            if (item.mType == QueueItem.TYPE_AWAY) {
                return true;
            }
        }
        return false;
    }

    public synchronized int countReservations() {
        int out = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mType == QueueItem.TYPE_JOB && isUpcoming((Reservation) items.get(i))) {
                out += 1;
            }
        }
        return out;
    }

    public synchronized int getEntryCount() {
        return items.size();
    }

    /**
     * Acts only when the head item is the reservation for rideId. Duty turns on only if it is
     * requested and that reservation's state is 3; for example, duty true with state 0 leaves
     * onDuty false. Returns true, and marks the queue changed, only when onDuty actually flips.
     */
    public synchronized boolean setDutyForJob(boolean duty, long rideId) {
        if (!items.isEmpty() && items.get(0).mType == QueueItem.TYPE_JOB) {
            Reservation next = (Reservation) items.get(0);
            if (next.jobId == rideId) {
                boolean prevDuty = onDuty;
                onDuty = duty && next.mState == 3;
                if (prevDuty != onDuty) {
                    lastUpdate = System.currentTimeMillis();
                    dirty = true;
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public boolean isOnDuty() {
        return onDuty;
    }

    /**
     * Returns 0 when no reservation is queued. It ignores reservation state, unlike
     * countReservations.
     */
    public synchronized long getFirstPendingId() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mType == QueueItem.TYPE_JOB) {
                return ((Reservation) items.get(i)).jobId;
            }
        }
        return 0;
    }

    /**
     * Same search as getFirstPendingId, returning the reservation itself or null.
     */
    public synchronized Reservation getFirstPending() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mType == QueueItem.TYPE_JOB) {
                return (Reservation) items.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the ride ids of all reservations in the queue.
     */
    public synchronized ArrayList<Long> getPendingIds() {
        ArrayList<Long> out = new ArrayList<Long>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mType == QueueItem.TYPE_JOB) {
                out.add(((Reservation) items.get(i)).jobId);
            }
        }
        return out;
    }

    /**
     * Adds the reservation to the queue at the specified position. If this ride is already on the queue, it will be moved.
     */
    public synchronized void addReservation(Ride ride, int position, int bufferBefore, int bufferAfter) {
        /*remove duplicates*/
        removeReservation(ride.rideId);

        /*find position*/
        int pos = (position < 0 || position > items.size()) ? items.size() : position;

        // Removal runs before the position is clamped, so the position counts items after any old
        // copy is gone; with 3 items left, position 5 or -1 appends at index 3. Removing an old
        // copy at the head also clears onDuty.
        Reservation item = new Reservation(ride, bufferBefore, bufferAfter);
        items.add(pos, item);
        lastUpdate = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * Does nothing if the ride is not queued. If the old reservation's originTime equals
     * ride.whenTime, the new reservation keeps the old slot; otherwise addReservationItem
     * re-inserts it by time.
     */
    public synchronized void replaceReservation(Ride ride, int bufferBefore, int bufferAfter) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mType == QueueItem.TYPE_JOB && ((Reservation) items.get(i)).jobId == ride.rideId) {
                Reservation removed = (Reservation) items.remove(i);

                Reservation item = new Reservation(ride, bufferBefore, bufferAfter);
                if (removed.originTime == ride.whenTime) {
                    items.add(i, item);
                } else {
                    addReservationItem(item);
                }
                lastUpdate = System.currentTimeMillis();
                dirty = true;
                return;
            }
        }
    }

    /**
     * Inserts before the first item that is unstarted and due at or after queued's originTime, and
     * returns that index; appends and returns the last index when no such item exists.
     */
    private int addReservationItem(Reservation queued) {
        for (int i = 0; i < items.size(); i++) {
            QueueItem curr = items.get(i);
            // Skips started items and items due earlier. Due time is originTime, or startTime when
            // originTime is 0. The comparison is strict, so with times 10 and 20, a new 20 goes
            // before the existing 20.
            if (curr.mState > 0 || curr.originTime == 0 && curr.startTime < queued.originTime || curr.originTime != 0 && curr.originTime < queued.originTime) {
                continue;
            }
            items.add(i, queued);
            return i;
        }
        items.add(queued);
        return (items.size() - 1);
    }

    /**
     * Replaces the first break with this line's id in place, keeping its position, and does
     * nothing when none matches. tsFirst and tsLast are multiplied by 1000, so tsFirst 100 and
     * tsLast 160 give start 100000 and duration 60000.
     */
    public synchronized void updateBreak(LineStats line) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mType == QueueItem.TYPE_BUSRUN && ((Break) items.get(i)).busRunId == line.mId) {
                items.remove(i);

                long startTime = (line.tsFirst * 1000L);
                int duration = (line.tsLast - line.tsFirst) * 1000;
                Break item = new Break(line.mId, startTime, duration);
                items.add(i, item);
                lastUpdate = System.currentTimeMillis();
                dirty = true;
                return;
            }
        }
    }

    /**
     * Drops any break with the same id before clamping the position, then builds the break the
     * same way as updateBreak.
     */
    public synchronized void addBreak(LineStats line, int position) {
        /*remove duplicates*/
        removeBreak(line.mId);

        /*find position*/
        int pos = position<0 || position>items.size() ? items.size() : position;

        long startTime = (line.tsFirst * 1000L);
        int duration = (line.tsLast - line.tsFirst) * 1000;
        Break item = new Break(line.mId, startTime, duration);
        items.add(pos, item);
        lastUpdate = System.currentTimeMillis();
        dirty = true;
    }

    public synchronized void removeBreak(int breakId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mType == QueueItem.TYPE_BUSRUN && ((Break) items.get(i)).busRunId == breakId) {
                items.remove(i);
                lastUpdate = System.currentTimeMillis();
                dirty = true;
                return;
            }
        }
    }

    /**
     * Returns the first break in queue order, or null.
     */
    public synchronized Break getBreak() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mType == QueueItem.TYPE_BUSRUN) {
                return (Break) items.get(i);
            }
        }
        return null;
    }

    public synchronized void removeStop(int stopId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mType == QueueItem.TYPE_AWAY && ((Stop) items.get(i)).mId == stopId) {
                items.remove(i);
                lastUpdate = System.currentTimeMillis();
                dirty = true;
                return;
            }
        }
    }

    /**
     * Unlike reservations and breaks, there is no duplicate check: each call adds a new stop with
     * a fresh id and returns it, and updateStop and removeStop later find it by that mId.
     */
    public synchronized Stop addStop(long pendingTime, int duration, int position) {
        /*find position*/
        int pos = (position < 0 || position > items.size()) ? items.size() : position;

        Stop item = new Stop(nextStopId++, pendingTime, duration);
        items.add(pos, item);
        lastUpdate = System.currentTimeMillis();
        dirty = true;
        return item;
    }

    public synchronized void fromJSON(JSONObject queueJson) throws JSONException {
        // vid, ut and l are read with getInt, which throws JSONException when they are missing. q
        // is optional, and a missing q leaves the items as they are.
        vehicleId = queueJson.getInt(VEHICLE_ID_KEY);

        JSONArray queueJs = queueJson.optJSONArray(QUEUE_KEY);

        int utype = queueJson.getInt(UPDATE_TYPE_KEY);

        // full updates replace the whole queue, others only the first item.
        if (queueJs != null) {
            // A set UPDATE_FULL bit replaces every item. Otherwise only the head is swapped, and
            // only when both lists are non-empty, so a head-only update to an empty queue is
            // dropped.
            if ((utype & UPDATE_FULL) != 0) {
                items.clear();
                for (int i = 0; i < queueJs.length(); i++) {
                    QueueItem queued = QueueItem.fromJson(queueJs.getJSONArray(i));
                    items.add(queued);
                }
            } else if (queueJs.length() > 0 && !items.isEmpty()) {
                items.remove(0);
                items.add(0, QueueItem.fromJson(queueJs.getJSONArray(0)));
            }
        }

        // l is a whole percent; reading maps 42 to 0.42.
        level = ((float)queueJson.getInt(JobQueue.LEVEL_KEY))/100;
    }

    public synchronized JSONObject toJSON() throws JSONException {
        // Always marks the update as full. putOpt skips null values, so c is present only while on
        // duty and bl only when a block is active. Level is rounded to a whole percent: 0.426
        // becomes 42.6 + 0.5 = 43.1, stored as 43.
        JSONObject queueJson = new JSONObject();

        queueJson.put(VEHICLE_ID_KEY, vehicleId);

        JSONArray queueJs = new JSONArray();

        for(QueueItem item: items) {
            queueJs.put(item.toJson());
        }

        queueJson.put(QUEUE_KEY, queueJs);

        queueJson.putOpt(ON_DUTY_KEY, onDuty ? 1 : null);
        queueJson.put(JobQueue.LEVEL_KEY, (int)((level * 100f) + 0.5f));

        queueJson.put(UPDATE_TYPE_KEY, UPDATE_FULL);

        queueJson.putOpt(BLOCKS_KEY, blockIds);

        return queueJson;
    }

    public synchronized JSONObject toJsonSince(long since) throws JSONException {
        // Sends every item marked UPDATE_FULL when the queue was edited after since; otherwise it
        // sends only the head, marked UPDATE_HEAD, and an empty queue then yields an empty q.
        // fromJSON on the other side swaps in that head.
        JSONObject queueJson = new JSONObject();

        queueJson.put(VEHICLE_ID_KEY, vehicleId);

        JSONArray queueJs = new JSONArray();

        if (lastUpdate > since) {
            // return all:
            for(QueueItem item: items) {
                queueJs.put(item.toJson());
            }
            queueJson.put(UPDATE_TYPE_KEY, UPDATE_FULL);
        } else {
            // only include first item:
            if (!items.isEmpty()) {
                queueJs.put(items.get(0).toJson());
            }
            queueJson.put(UPDATE_TYPE_KEY, UPDATE_HEAD);
        }

        queueJson.put(QUEUE_KEY, queueJs);

        queueJson.putOpt(ON_DUTY_KEY, onDuty ? 1 : null);
        queueJson.put(JobQueue.LEVEL_KEY, (int)((level * 100f) + 0.5f));

        queueJson.putOpt(BLOCKS_KEY, blockIds);

        return queueJson;
    }

    /**
     * Returns false with no change when the kind is already blocked; otherwise adds it and
     * rebuilds blockIds.
     */
    public synchronized boolean addBlock(PaymentKind type) {
        if (blockSet.contains(type)) {
            return false;
        } else {
            blockSet.add(type);
            refreshBlocks();
            return true;
        }
    }

    /**
     * Returns false with no change when the kind is not blocked; otherwise removes it and rebuilds
     * blockIds.
     */
    public synchronized boolean removeBlock(PaymentKind type) {
        if (!blockSet.contains(type)) {
            return false;
        } else {
            blockSet.remove(type);
            refreshBlocks();
            return true;
        }
    }

    private void refreshBlocks() {
        // Builds a new array rather than editing the old one, so JSON objects already returned
        // that hold the old array keep their contents. The order follows the HashSet and is not
        // fixed.
        if (blockSet.isEmpty()) {
            blockIds = null;
        } else {
            blockIds = new JSONArray();
            for (PaymentKind id : blockSet) {
                blockIds.put(id.abrv);
            }
        }
        lastBlockUpdate = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * Checks only reservations not yet started (state 0 or below) against the closed window
     * begin..end.
     */
    public synchronized boolean hasOverlap(long begin, long end) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mType == QueueItem.TYPE_JOB) {
                Reservation res = (Reservation) items.get(i);
                if (res.mState <= 0 && overlapsWindow(res, begin, end)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean overlapsWindow(Reservation res, long begin, long end) {
        // A reservation without a pickup time never overlaps; otherwise it spans originTime to
        // originTime + durationMs.
        final long pickupTime = res.originTime;
        if (pickupTime == 0) { // no pickup time set.
            return false;
        } else {
            return overlaps(pickupTime, pickupTime + res.durationMs, begin, end);
        }
    }

    public static boolean overlaps(long start1, long end1, long start2, long end2) {
        // Both ranges are closed, so touching ends count: 10..20 and 20..30 overlap, while 10..19
        // and 20..30 do not.
        return (start1 <= end2) && (end1 >= start2);
    }

}
