/*
 * A sensor reading with an 18-byte body: sensor id and index as single bytes, then the value and
 * the timestamp as longs.
 */
package com.cyridor.devicetracker.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SensorMessage extends Message {
	public byte sensorId = 0;
	public byte sensorIndex = 0;
	public long value = 0;
	public long mTimestamp = 0;
	public SensorMessage( int sensorId, int sensorIndex, long value, long mTimestamp ) {
		// The ints are narrowed to bytes, which keeps only the low eight bits. For example, 300
		// becomes 44, and 200 becomes -56, which read also returns as -56.
		this.sensorId = (byte)sensorId;
		this.sensorIndex = (byte)sensorIndex;
		this.value = value;
		this.mTimestamp = mTimestamp;
	}
	
	public static SensorMessage read(DataInputStream dis) throws IOException
	{
		byte sensorId = dis.readByte();
		byte sensorIndex = dis.readByte();
		long value = dis.readLong();
		long mTimestamp = dis.readLong();
		return new SensorMessage(sensorId,sensorIndex,value,mTimestamp);
	}
	

	@Override
	protected void writeBody(DataOutputStream dos) {
		
		// The field order here must match read: id, index, value, then timestamp.
		try {
			dos.writeByte(sensorId);
			dos.writeByte(sensorIndex);
			dos.writeLong(value);
			dos.writeLong(mTimestamp);
		} catch (IOException e) {
			throw rethrow( e );
		}
		
	}

    @Override
    public int getType() {
        return TYPE_SENSOR;
    }

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
