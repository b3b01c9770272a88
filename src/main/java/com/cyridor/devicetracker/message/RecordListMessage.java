/*
 * Sends a list of TrackPoint records as a four-byte count followed by each record in order, each
 * encoded by TrackPoint itself.
 */
package com.cyridor.devicetracker.message;

import com.cyridor.devicetracker.datatypes.TrackPoint;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class RecordListMessage extends Message{
	/**
	 * This is null after the no-argument constructor. It must be set before writing, because
	 * writeBody reads its size.
	 */
	public ArrayList<TrackPoint> records = null;
	public RecordListMessage() {
		
	}
	public RecordListMessage( ArrayList<TrackPoint> records )
	{
		this.records = records;
	}
	
	public static RecordListMessage read(DataInputStream dis) throws IOException
	{
		int n = dis.readInt();
		if (n < 0) {
			throw new IOException("invalid record count: " + n);
		}
		// The initial capacity is capped at 1024, so a large count is not allocated up front; the
		// list grows as records are read, and the loop still reads all n of them.
		ArrayList<TrackPoint> records = new ArrayList<TrackPoint>(Math.min(n, 1024));
		for (int i = 0; i < n; i++)
		{
			TrackPoint record = new TrackPoint();
			record.readFrom(dis);
			records.add(record);
		}
		return new RecordListMessage(records);
	}
	

	@Override
	protected void writeBody(DataOutputStream dos) {
		try {
			dos.writeInt(records.size());
			for( TrackPoint r : records )
			{
				r.writeTo(dos);
			}
		} catch (IOException e) {
			throw rethrow(e);
		}
	}

    @Override
    public int getType() {
        return TYPE_RECORD_LIST;
    }

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
