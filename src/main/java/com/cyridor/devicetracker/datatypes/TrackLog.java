/*
 * Holds one device's and vehicle's event log over a time range, with a cleared flag, and converts
 * its typed records to and from a binary stream and a compact JSON form. Each record writes its
 * type code first, and Record.read and Record.fromJSON switch on that code to rebuild the matching
 * subclass, so each subclass's read order must match its write and toJSONArray order. In JSON the
 * log's range times and line event times are whole seconds, while in memory and in the binary form
 * they are milliseconds.
 */
package com.cyridor.devicetracker.datatypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A vehicle's log of events over a time range
 */
public class TrackLog
{
    /**
     * Record types: 1 is a ride event, 2 an id event, 3 a line event
     */
    static public abstract class Record
    {
        /**
         * Type code written first in both forms; each subclass constructor fixes it at 1, 2 or 3,
         * and the removal methods cast on it.
         */
        public final int mType;

        protected Record(int type)
        {
            mType = type;
        }

        /**
         * Reads the type int, then the fields in the order the matching write emitted them; an
         * unknown type returns null with the stream left just past the type.
         */
        public static Record read(DataInputStream in) throws IOException
        {
            int type = in.readInt();
            Record record = null;

            switch (type)
            {
                case 1:
                    record = new RideEvent(in.readLong());
                    break;
                case 2:
                    // Java evaluates arguments left to right, so the fields come off the stream in
                    // write order: id, state, time, extra.
                    record = new IdEvent(in.readInt(),in.readInt(),in.readLong(),in.readInt());
                    break;
                case 3:
                    record = new LineEvent(in.readInt(),in.readInt(),in.readLong(),in.readInt());
                    break;
            }

            return record;
        }

        /**
         * Index 0 holds the type and the rest mirror toJSONArray; an unknown type returns null.
         */
        public static Record fromJSON(JSONArray jprops) throws JSONException
        {
            Record record = null;

            int type = jprops.getInt(0);
            switch (type)
            {
                case 1:
                    record = new RideEvent(jprops.getLong(1));
                    break;
                case 2:
                    record = new IdEvent(jprops.getInt(1),jprops.getInt(2),jprops.getLong(3),jprops.getInt(4));
                    break;
                case 3:
                    // JSON carries seconds here, so 90 becomes 90000 ms.
                    record = new LineEvent(jprops.getInt(1),jprops.getInt(2),jprops.getLong(3)*1000L,jprops.getInt(4));
                    break;
            }

            return record;
        }

        public abstract void write(DataOutputStream out) throws IOException;
        public abstract JSONArray toJSONArray();

    }

    static public class RideEvent extends Record
    {
        public long rideId;

        public RideEvent(long rideId)
        {
            super(1);
            this.rideId = rideId;
        }

        public JSONArray toJSONArray()
        {
            JSONArray jprops = new JSONArray();
            jprops.put(mType);
            jprops.put(rideId);

            return jprops;
        }

        public void write(DataOutputStream out) throws IOException
        {
            out.writeInt(mType);
            out.writeLong(rideId);
        }

    }

    /**
     * Binary form is 24 bytes (type, id, state, 8-byte time, extra); JSON keeps the time exactly
     * as held, without the seconds scaling that line events use.
     */
    static public class IdEvent extends Record
    {
		public int mId;
		public int mState;
		public long whenTime;
		public int extra;

    	public IdEvent(int _id, int _state, long _time, int _extra)
    	{
            super(2);
    		mId = _id;
    		mState = _state;
    		whenTime = _time;
    		extra = _extra;
    	}

        public JSONArray toJSONArray()
        {
            JSONArray jprops = new JSONArray();
            jprops.put(mType);
            jprops.put(mId);
            jprops.put(mState);
            jprops.put(whenTime);
            jprops.put(extra);
            return jprops;
        }

        public void write(DataOutputStream out) throws IOException
        {
            out.writeInt(mType);
            out.writeInt(mId);
            out.writeInt(mState);
            out.writeLong(whenTime);
            out.writeInt(extra);
        }
    }

    static public class LineEvent extends Record
    {
        public int lineId;
        public int mState;
        public long whenTime;
        public int extra;

        public LineEvent(int _id, int _state, long _time, int _extra)
        {
            super(3);
            lineId = _id;
            mState = _state;
            whenTime = _time;
            extra = _extra;
        }

        public JSONArray toJSONArray()
        {
            JSONArray jprops = new JSONArray();
            jprops.put(mType);
            jprops.put(lineId);
            jprops.put(mState);
            // Integer division drops the sub-second part: 1999 ms is written as 1 and reads back
            // as 1000 ms, so a JSON round trip can shift the time.
            jprops.put(whenTime/1000L);
            jprops.put(extra);
            return jprops;
        }

        public void write(DataOutputStream out) throws IOException
        {
            out.writeInt(mType);
            out.writeInt(lineId);
            out.writeInt(mState);
            out.writeLong(whenTime);
            out.writeInt(extra);
        }
    }

    public int deviceId = 0;
	public int vehicleId = 0;
	/**
	 * The constructors leave range non-null, so readJSON, toJSON and copy use its fields without a
	 * check.
	 */
	public TimeRange range = new TimeRange();
	public boolean cleared = false;
	
	public ArrayList<Record> entries = new ArrayList<Record>();
	
	protected TrackLog()
	{
	}
	
	public TrackLog(int did, int vid, TimeRange _range)
	{
		deviceId = did;
		vehicleId = vid;
		range = _range;
		if (range==null)
		{
			range = new TimeRange();
		}
	}
	
	/**
	 * The new log gets its own entries list, but the Record objects are shared, so changing a
	 * record's fields through the copy changes the original, while adding or removing entries does
	 * not.
	 */
	public TrackLog copy()
	{
		TrackLog newl = new TrackLog();
		newl.deviceId = this.deviceId;
		newl.vehicleId = this.vehicleId;
		newl.range = range.copy();
		newl.cleared = cleared;
		for (Record log : this.entries)
		{
			newl.entries.add(log);
		}
		return newl;
	}
	
	/**
	 * Removes only the first ride event with this ride id. With no match, entries is
	 * unchanged.
	 */
	public void removeRideEvent(long rideId)
	{
        for (int x = 0; x < entries.size(); x++)
        {
            Record record = entries.get(x);
            // The cast holds because, in the shown code, only RideEvent passes type 1 to the
            // Record constructor.
            if (record.mType == 1)
            {
                RideEvent re = (RideEvent)record;
                if (re.rideId == rideId)
                {
                    // Returning right after the removal means shifted indexes are never visited,
                    // and later matches stay.
                    entries.remove(x);
                    return;
                }
            }
        }
	}
	
	public void removeIdEvent(int id)
	{
        for (int x = 0; x < entries.size(); x++)
        {
            Record event = entries.get(x);
            if (event.mType == 2)
            {
                IdEvent ie = (IdEvent)event;
                if (ie.mId == id)
                {
                    entries.remove(x);
                    return;
                }
            }
        }
	}

    /**
     * deviceId is not written, and "clr" appears only when cleared is true; readJSON reads its
     * absence as false.
     */
    public JSONObject toJSON() throws JSONException
    {
        JSONObject jlog = new JSONObject();
        JSONArray jentries = new JSONArray();
        for (Record event : entries)
        {
            jentries.put(event.toJSONArray());
        }
        jlog.put("vid",vehicleId);
        // Milliseconds to seconds, truncating: 125500 becomes 125.
        jlog.put("ss",range.startTime/1000L);
        jlog.put("sf",range.finishTime/1000L);
        // The shift id is written unscaled.
        jlog.put("sd",range.shiftId);
        if (cleared) jlog.put("clr",1);
        jlog.put("e",jentries);
        return jlog;
    }

    /**
     * Parses JSON into this object
     *
     * @param jlog JSON
     */
    public void readJSON(JSONObject jlog) throws JSONException
    {
        // A missing vid, ss, sf, sd or e throws JSONException and leaves fields already assigned
        // changed; deviceId is not read, and range is updated in place rather than replaced.
        vehicleId = jlog.getInt("vid");
        range.startTime = jlog.getLong("ss")*1000L;
        range.finishTime = jlog.getLong("sf")*1000L;
        range.shiftId = jlog.getInt("sd");
        cleared = (jlog.optInt("clr")!=0);

        JSONArray jentries = jlog.getJSONArray("e");

        // Old entries are dropped before parsing; a failing entry leaves the list partly filled,
        // and an unknown type adds null.
        entries.clear();
        for (int i = 0; i < jentries.length(); i++)
        {
            JSONArray jprops = jentries.getJSONArray(i);
            Record record = Record.fromJSON(jprops);
            entries.add(record);
        }
    }
	
}
