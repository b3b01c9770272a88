/*
 * Keeps a vehicle's ordered queue of ride, id and line entries within a TimeRange, along with load
 * and a cleared flag, and serialises it to compact JSON. Each entry becomes a JSON array whose
 * element 0 is its type tag, and fromArray dispatches on that tag to rebuild it. Most queue
 * mutators stamp lastChanged and set dirty. toJSONSince compares lastChanged with a caller's
 * timestamp and sends either the whole queue (full) or only its head (partial). fromJSON applies
 * such a message: a full update replaces the queue, and a partial one swaps only the head.
 */
package com.cyridor.devicetracker.datatypes;

import com.cyridor.devicetracker.transit.LineStats;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleTrack {
	
	public static final String KEY_VID = "vid";
	public static final String KEY_CID = "cid";
	public static final String KEY_TIMESTAMP = "ts";
	public static final String KEY_QUEUE = "q";
	public static final String KEY_LOAD = "l";
	public static final String KEY_CHANGED = "c";
	/**
	 * Holds UPDATE_PARTIAL or UPDATE_FULL; fromJSON tests the UPDATE_FULL bit.
	 */
	public static final String KEY_UPDATE_TYPE = "ut";
	
	public static final int UPDATE_PARTIAL = 1;
	public static final int UPDATE_FULL = 2;
	
	/**
	 * Base of the three entry kinds. time and whenTime are epoch milliseconds, and duration is
	 * milliseconds. The private constructor means only classes nested in VehicleTrack can extend
	 * it.
	 */
	public static abstract class QueueEntry {
		public static final int TYPE_INVALID = 0;
		public static final int TYPE_RIDE = 1;
		public static final int TYPE_ID = 2;
		public static final int TYPE_LINE = 3;
		public final int mType;
		public int mState = 0;
		public long time = 0;
		public long whenTime = 0;
		public int duration = 0;
		public GeoPoint fromPoint = new GeoPoint();
		public GeoPoint toPoint = new GeoPoint();
		/**
		 * Both validity flags are snapshots taken in the constructor; later edits to the points do
		 * not change them.
		 */
		private boolean fromInvalid = false;
		private boolean toInvalid = false;
		
		private QueueEntry(int type, GeoPoint fromPoint, GeoPoint toPoint) {
			this.mType = type;
			this.fromPoint = fromPoint;
			this.toPoint = toPoint;
			fromInvalid = !fromPoint.isValid();
			toInvalid = !toPoint.isValid();
		}
		
		public boolean isFromInvalid() {
			return fromInvalid;
		}
		
		public boolean isToInvalid() {
			return toInvalid;
		}
		
		abstract JSONArray toJSONArray();
		public abstract TrackLog.Record toRecord();
		
		/**
		 * Returns null for any tag other than the three listed, including TYPE_INVALID.
		 */
		public static QueueEntry fromArray(JSONArray jsonArray) throws JSONException {
			switch (jsonArray.getInt(0)) {
				case TYPE_RIDE:
					return new RideEntry(jsonArray);
				case TYPE_ID:
					return new IdEntry(jsonArray);
				case TYPE_LINE:
					return new LineEntry(jsonArray);
			}
			return null;
		}
	}
	
	/**
	 * Queue entry for one ride. time is when it is expected to start, or the actual start once
	 * state 3 is reached.
	 */
	public static class RideEntry extends QueueEntry {
		public long rideId;
		/**
		 * Set only by the JSON constructor and serialised in whole seconds; the Ride constructor
		 * leaves both at 0.
		 */
		public int beforeMs = 0;
		public int afterMs = 0;
		public int beforeSlack = 0;
		public int estimatedDuration = 0;
		public int afterSlack = 0;
		
		/**
		 * The slack values are added to estimatedDuration, which is in milliseconds, so they are
		 * summed as milliseconds. For example, 600 s estimated with slacks of 120000 and 60000
		 * gives a duration of 780000.
		 */
		public RideEntry(Ride ride, int beforeSlack, int afterSlack) {
			super(QueueEntry.TYPE_RIDE, new GeoPoint(ride.getRoute().fromPoint), new GeoPoint(ride.getRoute().toPoint));
			rideId = ride.rideId;
			Journey route = ride.getRoute();
			fromPoint.latitude = route.fromPoint.latitude;
			fromPoint.longitude = route.fromPoint.longitude;
			if (route.toPoint != null && route.toPoint.isValid()) {
				toPoint.latitude = route.toPoint.latitude;
				toPoint.longitude = route.toPoint.longitude;
			}
			time = ride.whenTime;
			whenTime = ride.whenTime;
			this.beforeSlack = beforeSlack;
			this.afterSlack = afterSlack;
			// The route estimate is in seconds, so 600 becomes 600000 ms.
			estimatedDuration = route.estimatedDuration * 1000;
			duration = this.beforeSlack + estimatedDuration + this.afterSlack;
			mState = ride.state.mState;
			// In state 3 the before slack is dropped from duration, and time becomes the stage
			// start time when it is positive, or the current time otherwise.
			if (mState == 3) {
				time = System.currentTimeMillis();
				duration = estimatedDuration + this.afterSlack;
				if (ride.stageTimes != null) {
					time = ride.stageTimes.startTime > 0 ? ride.stageTimes.startTime : time;
				}
			}
		}
		
		/**
		 * Restores only the id, time and slacks. mState, duration and both points keep their
		 * defaults.
		 */
		public RideEntry(JSONArray jsonArray) throws JSONException {
			super(QueueEntry.TYPE_RIDE, new GeoPoint(), new GeoPoint());
			rideId = jsonArray.getLong(1);
			time = jsonArray.getLong(2);
			// Converts seconds to milliseconds.
			beforeMs = jsonArray.getInt(3) * 1000;
			afterMs = jsonArray.getInt(4) * 1000;
		}
		
		/**
		 * Layout: [1, rideId, time, beforeSec, afterSec]. Integer division drops sub-second parts,
		 * so 1500 ms is written as 1.
		 */
		@Override
		JSONArray toJSONArray() {
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(QueueEntry.TYPE_RIDE);
			jsonArray.put(rideId);
			jsonArray.put(time);
			jsonArray.put(beforeMs/1000);
			jsonArray.put(afterMs/1000);
			return jsonArray;
		}
		
		@Override
		public TrackLog.Record toRecord() {
			return new TrackLog.RideEvent(rideId);
		}
	}
	
	/**
	 * Queue entry identified by a number from nextId, with state values running from
	 * STATE_INACTIVE to STATE_FINISHED.
	 */
	public static class IdEntry extends QueueEntry {
		public static final int STATE_INACTIVE = 0;
		public static final int STATE_ACTIVE = 1;
		public static final int STATE_FINISHED = 2;
		public final int mId;
		
		public IdEntry(int id, long time, int duration) {
			super(QueueEntry.TYPE_ID, new GeoPoint(), new GeoPoint());
			mId = id;
			this.time = time;
			whenTime = time;
			this.duration = duration;
		}
		
		/**
		 * Layout: [2, id, state, time, whenSec, durationSec]. whenTime is rebuilt as an offset
		 * before time: time 100000 with whenSec 30 gives whenTime 70000.
		 */
		public IdEntry(JSONArray json) throws JSONException {
			super(QueueEntry.TYPE_ID, new GeoPoint(), new GeoPoint());
			mId = json.getInt(1);
			mState = json.getInt(2);
			time = json.getLong(3);
			long whenSec = json.getLong(4);
			whenTime = time - whenSec * 1000;
			duration = json.getInt(5) * 1000;
		}

		@Override
		JSONArray toJSONArray() {
			JSONArray json = new JSONArray();
			json.put(QueueEntry.TYPE_ID);
			json.put(mId);
			json.put(mState);
			json.put(time);
			// A zero whenTime is written as offset 0, and reading that back sets whenTime equal to
			// time rather than 0.
			if (whenTime != 0) {
				json.put((time - whenTime) / 1000);
			} else {
				json.put(0L);
			}
			json.put(duration/1000);
			return json;
		}

		/**
		 * The record receives duration in seconds.
		 */
		@Override
		public TrackLog.Record toRecord() {
			return new TrackLog.IdEvent(mId, mState, time, duration / 1000);
		}
	}
	
	public static class LineEntry extends QueueEntry {
		public int lineId;
		
		/**
		 * Always created in state 1. duration is in milliseconds.
		 */
		public LineEntry(int id, long startTime, int duration) {
			super(QueueEntry.TYPE_LINE, new GeoPoint(), new GeoPoint());
			lineId = id;
			time = startTime;
			whenTime = startTime;
			this.duration = duration;
			mState = 1;
		}
		
		/**
		 * Reads only the line id; time, whenTime and duration stay 0 even though toJSONArray
		 * writes them.
		 */
		public LineEntry(JSONArray json) throws JSONException {
			super(QueueEntry.TYPE_LINE, new GeoPoint(), new GeoPoint());
			lineId = json.getInt(1);
			mState = 1;
		}
		
		@Override
		JSONArray toJSONArray() {
			JSONArray json = new JSONArray();
			json.put(QueueEntry.TYPE_LINE);
			json.put(lineId);
			json.put(mState);
			json.put(time);
			// Slot 4 is always 0, so the array keeps the six-slot layout used by IdEntry.
			json.put(0);
			json.put(duration / 1000L);
			return json;
		}

		/**
		 * Unlike IdEntry, the record is given whenTime rather than time.
		 */
		@Override
		public TrackLog.Record toRecord() {
			return new TrackLog.LineEvent(lineId, mState, whenTime, duration/1000);
		}
	}
	
	public int deviceId = 0;
	public int vehicleId = 0;
	public ArrayList<QueueEntry> events = new ArrayList<QueueEntry>();
	public ArrayList<TimeRange> timeRanges = new ArrayList<TimeRange>();
	public TimeRange range = null;
	public float load = 0;
	/**
	 * Changed only by updateCleared, and reset to false when the head ride is removed or leaves
	 * state 3. It is sent as key c.
	 */
	private boolean cleared = false;
	public long lastSync = 0;
	/**
	 * Compared against lastUpdate in toJSONSince to choose between a full and a partial message.
	 */
	public long lastRefresh = -1;
	public long lastChanged = 0; // timestamp of last change
	public long lastPublished = 0;
	/**
	 * Set to true by most queue mutators but never reset in this class.
	 */
	public boolean dirty = true;
	/**
	 * Next id for addIdEntry, incremented on each call.
	 */
	public int nextId = 0;
	
	/**
	 * range is never null after the constructor, which substitutes an empty TimeRange when given
	 * null.
	 */
	public long getShiftId() {
		return range.shiftId;
	}
	
	public VehicleTrack(int deviceId, int vehicleId, TimeRange range) {
		this.deviceId = deviceId;
		this.vehicleId = vehicleId;
		this.range = range;
		if (this.range == null) {
			this.range = new TimeRange();
		}
		lastChanged = System.currentTimeMillis();
	}
	
	public TimeRange getRange() {
		return range;
	}
	
	public boolean isAvailable() {
		return getState() == 1;
	}
	
	public boolean isBusy() {
		return getState() == 3;
	}
	
	/**
	 * 0: range has no activeTime. 1: range has an activeTime. When the head entry has a nonzero state, the
	 * result is 3 if it is an ID entry and 2 otherwise.
	 */
	public int getState() {
		// For example, with an active range and a head IdEntry in state 1, the result is 3, so
		// isBusy is true.
		int state = range != null && range.activeTime != 0 ? 1 : 0;
		if (!events.isEmpty() && events.get(0).mState != 0) {
			state = events.get(0).mType != QueueEntry.TYPE_ID ? 2 : 3;
		}
		return state;
	}
	
	/**
	 * Updates only the first ride with this id, and does nothing when none matches. State 3
	 * restarts timing at the given time without the before slack. Only lastChanged is stamped;
	 * dirty is left as is.
	 */
	public void setRideState(long rideId, long time, int state) {
		int i = 0;
		for (QueueEntry qe : events) {
			if (qe.mType == QueueEntry.TYPE_RIDE) {
				RideEntry re = (RideEntry)qe;
				if (re.rideId == rideId) {
					re.mState = state;
					if (state == 3) {
						re.time = time;
						re.duration = re.estimatedDuration + re.afterSlack;
					}
					lastChanged = System.currentTimeMillis();
					// i counts every entry, so 0 means the ride is the queue head.
					if (i == 0 && re.mState != 3) {
						cleared = false;
					}
					break;
				}
			}
			i++;
		}
	}
	
	/**
	 * Only STATE_ACTIVE moves the entry's time; other states keep it. Like setRideState, it does
	 * not set dirty.
	 */
	public void setIdState(int id, long time, int state) {
		for (QueueEntry qe : events) {
			if (qe.mType == QueueEntry.TYPE_ID) {
				IdEntry ie = (IdEntry)qe;
				if (ie.mId == id) {
					ie.mState = state;
					if (state == IdEntry.STATE_ACTIVE) {
						ie.time = time;
					}
					lastChanged = System.currentTimeMillis();
					break;
				}
			}
		}
	}
	
	
	/**
	 * Removes only the first match. Removing the head also resets cleared.
	 */
	public void removeRideEvent(long id) {
		for (int i = 0; i < events.size(); ++i) {
			if (events.get(i).mType == QueueEntry.TYPE_RIDE && ((RideEntry)events.get(i)).rideId == id) {
				events.remove(i);
				lastChanged = System.currentTimeMillis();
				dirty = true;
				if (i == 0) {
					cleared = false;
				}
				break;
			}
		}
	}
	
	/**
	 * Returns 0 when no ride matches. Once the ride is started, the value is its start time.
	 */
	public long getRideTime(long rideId) {
		for (int i = 0; i < events.size(); ++i) {
			if (events.get(i).mType == QueueEntry.TYPE_RIDE && ((RideEntry)events.get(i)).rideId == rideId) {
				return ((RideEntry)events.get(i)).time;
			}
		}
		return 0;
	}
	
	/**
	 * Looks only at the first ride in the queue, which need not be the head. A whenTime already in
	 * the past also counts as due.
	 */
	public boolean hasActiveRide() {
		RideEntry re = getFirstRide();
		// active when started or due within 30 minutes
		return re != null && (re.mState > 0 || re.whenTime < System.currentTimeMillis() + 1800000L);
	}
	
	/**
	 * Applies the same started-or-due test to every ride, not just the first.
	 */
	public int countActiveRides() {
		int c = 0;
		for (int i = 0; i < events.size(); ++i) {
			if (events.get(i).mType == QueueEntry.TYPE_RIDE) {
				RideEntry re = (RideEntry)events.get(i);
				if (re.mState > 0 || re.whenTime < System.currentTimeMillis() + 1800000L) {
					++c;
				}
			}
		}
		return c;
	}
	
	/**
	 * Return true if state change occurred
	 */
	public boolean updateCleared(boolean cleared, long firstRideId) {
		// Acts only when the head entry is a ride with the given id. The flag can be true only if
		// that ride is in state 3. For example, cleared=true on a head ride in state 2 stores
		// false, and returns true only if the flag was previously set.
		if (!events.isEmpty() && events.get(0).mType == QueueEntry.TYPE_RIDE) {
			RideEntry rideEvent = (RideEntry)events.get(0);
			if (rideEvent.rideId == firstRideId) {
				boolean clr = this.cleared;
				this.cleared = cleared && rideEvent.mState == 3;
				if (clr != this.cleared) {
					lastChanged = System.currentTimeMillis();
					dirty = true;
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isCleared() {
		return cleared;
	}
	
	public long getFirstRideId() {
		for (int i = 0; i < events.size(); ++i) {
			if (events.get(i).mType == QueueEntry.TYPE_RIDE) {
				return ((RideEntry)events.get(i)).rideId;
			}
		}
		return 0;
	}
	
	/**
	 * Returns the first ride entry even when id or line entries come before it.
	 */
	public RideEntry getFirstRide() {
		for (int i = 0; i < events.size(); ++i) {
			if (events.get(i).mType == QueueEntry.TYPE_RIDE) {
				return (RideEntry)events.get(i);
			}
		}
		return null;
	}
	
	public ArrayList<Long> getRideIds() {
		ArrayList<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < events.size(); ++i) {
			if (events.get(i).mType == QueueEntry.TYPE_RIDE) {
				ids.add(((RideEntry)events.get(i)).rideId);
			}
		}
		return ids;
	}
	
	/**
	 * Removes any existing entry for this ride first, so a ride appears at most once, and position
	 * counts from the queue after that removal. An out-of-range position appends.
	 */
	public void addRide(Ride ride, int position, int beforeSlack, int afterSlack) {
		removeRideEvent(ride.rideId);
		if (position < 0 || position > events.size()) {
			position = events.size();
		}
		events.add(position, new RideEntry(ride, beforeSlack, afterSlack));
		lastChanged = System.currentTimeMillis();
		dirty = true;
	}
	
	/**
	 * Keeps the ride's place in the queue and does nothing when it is absent. It never touches
	 * cleared.
	 */
	public void replaceRide(Ride ride, int beforeSlack, int afterSlack) {
		for (int i = 0; i < events.size(); ++i) {
			if (events.get(i).mType == QueueEntry.TYPE_RIDE && ((RideEntry)events.get(i)).rideId == ride.rideId) {
				events.remove(i);
				events.add(i, new RideEntry(ride, beforeSlack, afterSlack));
				lastChanged = System.currentTimeMillis();
				dirty = true;
				return;
			}
		}
	}
	
	public void updateLine(LineStats line) {
		for (int i = 0; i < events.size(); ++i) {
			if (events.get(i).mType == QueueEntry.TYPE_LINE && ((LineEntry)events.get(i)).lineId == line.mId) {
				events.remove(i);
				// LineStats times are in seconds. tsFirst 1000 and tsLast 1600 give a start of
				// 1000000 ms and a duration of 600000 ms. The span fits in an int only up to
				// 2147483 seconds.
				long startTime = line.tsFirst * 1000L;
				int duration = (line.tsLast - line.tsFirst) * 1000;
				events.add(i, new LineEntry(line.mId, startTime, duration));
				lastChanged = System.currentTimeMillis();
				dirty = true;
				return;
			}
		}
	}
	
	/**
	 * Same pattern as addRide: an earlier entry for the same line is removed first, and an
	 * out-of-range position appends.
	 */
	public void addLine(LineStats line, int position) {
		removeLineEvent(line.mId);
		if (position < 0 || position > events.size()) {
			position = events.size();
		}
		long timestampFirst = line.tsFirst * 1000L;
		int duration = (line.tsLast - line.tsFirst) * 1000;
		events.add(position, new LineEntry(line.mId, timestampFirst, duration));
		lastChanged = System.currentTimeMillis();
		dirty = true;
	}
	
	public void removeLineEvent(int id) {
		for (int i = 0; i < events.size(); ++i) {
			if (events.get(i).mType == QueueEntry.TYPE_LINE && ((LineEntry)events.get(i)).lineId == id) {
				events.remove(i);
				lastChanged = System.currentTimeMillis();
				dirty = true;
				return;
			}
		}
	}
	
	public LineEntry getFirstLine() {
		for (int i = 0; i < events.size(); ++i) {
			if (events.get(i).mType == QueueEntry.TYPE_LINE) {
				return (LineEntry)events.get(i);
			}
		}
		return null;
	}
	
	public void removeIdEvent(int id) {
		for (int i = 0; i < events.size(); ++i) {
			if (events.get(i).mType == QueueEntry.TYPE_ID && ((IdEntry)events.get(i)).mId == id) {
				events.remove(i);
				lastChanged = System.currentTimeMillis();
				dirty = true;
				return;
			}
		}
	}
	
	/**
	 * Ids come from nextId, so repeated calls give 0, 1, 2 and so on, independent of the queue
	 * contents.
	 */
	public IdEntry addIdEntry(long time, int duration, int position) {
		if (position < 0 || position > events.size()) {
			position = events.size();
		}
		IdEntry ie = new IdEntry(nextId++, time, duration);
		events.add(position, ie);
		lastChanged = System.currentTimeMillis();
		dirty = true;
		return ie;
	}
	
	/**
	 * Requires vid, ut and l. A missing queue key keeps the current queue. A partial update
	 * replaces only the local head, and only when both queues are non-empty. Key c is not read, so
	 * cleared is not restored here.
	 */
	public void fromJSON(JSONObject json) throws JSONException {
		vehicleId = json.getInt(KEY_VID);
		JSONArray jsonArray = json.optJSONArray(KEY_QUEUE);
		int updateType = json.getInt(KEY_UPDATE_TYPE);
		if (jsonArray != null) {
			if ((updateType & UPDATE_FULL) != 0) {
				events.clear();
				for (int i = 0; i < jsonArray.length(); ++i) {
					QueueEntry qe = QueueEntry.fromArray(jsonArray.getJSONArray(i));
					events.add(qe);
				}
			} else if (jsonArray.length() > 0) {
				if (!events.isEmpty()) {
					events.remove(0);
					events.add(0, QueueEntry.fromArray(jsonArray.getJSONArray(0)));
				}
			}
		}
		// Load is sent as a whole percent; 37 becomes 0.37.
		load = ((float)(json.getInt(KEY_LOAD))) / 100;
	}
	
	/**
	 * Always a full update. putOpt skips the null value, so key c appears only while cleared is
	 * true.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_VID, vehicleId);
		
		JSONArray jsonArray = new JSONArray();
		for (QueueEntry qe : events) {
			jsonArray.put(qe.toJSONArray());
		}
		json.put(KEY_QUEUE, jsonArray);
		json.putOpt(KEY_CHANGED, cleared ? 1 : null);
		// Rounds to a whole percent: a load of 0.376 gives 37.6 + 0.5 = 38.1, which is written as
		// 38.
		json.put(KEY_LOAD, (int)(load * 100 + 0.5f));
		json.put(KEY_UPDATE_TYPE, UPDATE_FULL);
		
		return json;
	}
	
	/**
	 * A receiver's fromJSON with a partial message swaps in just this head, so the head alone may
	 * change without a full resend. Any queue change after lastUpdate forces a full update.
	 */
	public JSONObject toJSONSince(long lastUpdate) throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_VID, vehicleId);
		
		JSONArray jsonArray = new JSONArray();
		if (lastChanged > lastUpdate) {
			for (QueueEntry qe : events) {
				jsonArray.put(qe.toJSONArray());
			}
			json.put(KEY_UPDATE_TYPE, UPDATE_FULL);
		} else {
			if (!events.isEmpty()) {
				jsonArray.put(events.get(0).toJSONArray());
			}
			json.put(KEY_UPDATE_TYPE, UPDATE_PARTIAL);
		}
		json.put(KEY_QUEUE, jsonArray);
		json.putOpt(KEY_CHANGED, cleared ? 1 : null);
		json.put(KEY_LOAD, (int)(load * 100 + 0.5f));
		
		return json;
	}
}
