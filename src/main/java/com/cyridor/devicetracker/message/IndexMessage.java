/*
 * A message carrying an index, a sequence number and a timestamp. Its body is a fixed 16 bytes:
 * two big-endian ints followed by one long.
 */
package com.cyridor.devicetracker.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IndexMessage extends Message {
	public int mIndex = 0;
	public int sequence = 0;
	public long mTimestamp = 0;
	public IndexMessage( int mIndex, int sequence, long mTimestamp ) {
		this.mIndex = mIndex;
		this.sequence = sequence;
		this.mTimestamp = mTimestamp;
	}
	
	public static IndexMessage read(DataInputStream dis) throws IOException
	{
		int index = dis.readInt();
		int sequence = dis.readInt();
		long mTimestamp = dis.readLong();
		return new IndexMessage(index,sequence,mTimestamp);
	}
	

	/**
	 * The write order must match read exactly: index, then sequence, then timestamp. Any
	 * IOException leaves through rethrow as an unchecked throw.
	 */
	@Override
	protected void writeBody(DataOutputStream dos) {
		
		try {
			dos.writeInt(mIndex);
			dos.writeInt(sequence);
			dos.writeLong(mTimestamp);
		} catch (IOException e) {
			throw rethrow( e );
		}
		
	}

    @Override
    public int getType() {
        return TYPE_INDEX;
    }

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
