/*
 * Sends a single TrackPoint as the whole body, with no length or count before it.
 */
package com.cyridor.devicetracker.message;

import com.cyridor.devicetracker.datatypes.TrackPoint;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RecordMessage extends Message{
	/**
	 * This is null after the no-argument constructor, and writeBody needs it to be set.
	 */
	public TrackPoint record = null;
	public RecordMessage() {
		
	}
	public RecordMessage( TrackPoint record )
	{
		this.record = record;
	}

	/**
	 * The body is whatever TrackPoint.readFrom reads, so it must mirror TrackPoint.writeTo.
	 */
	public static RecordMessage read(DataInputStream dis) throws IOException
	{
		TrackPoint record = new TrackPoint();
		record.readFrom(dis);
		return new RecordMessage(record);
	}
	

	@Override
	protected void writeBody(DataOutputStream dos) {
		record.writeTo(dos);
	}

    @Override
    public int getType() {
        return TYPE_RECORD;
    }
}
