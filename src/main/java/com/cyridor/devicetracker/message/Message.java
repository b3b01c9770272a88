/*
 * Base of the binary message format: each message is a two-byte type code followed by a body. Each
 * subclass writes its body in writeBody and reads it in its static read method. readMessage reads
 * the code and dispatches to the matching read. So a new type needs a constant, a case here, and a
 * subclass whose read consumes exactly what its writeBody writes.
 */
package com.cyridor.devicetracker.message;

import com.cyridor.devicetracker.transport.Frame;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Message {
	public final static int TYPE_INVALID = 0x0000;
	public final static int TYPE_VALUE = 0x0001;
	public final static int TYPE_PING = 0x0002;
	public final static int TYPE_JSON = 0x0003;
	public final static int TYPE_RECORD = 0x0004;
	public final static int TYPE_RECORD_LIST = 0x0005;
	public final static int TYPE_INDEX = 0x0006;
	public final static int TYPE_SENSOR = 0x0007;
	public final static int TYPE_WRAPPER = 0x0008;
	public final static int TYPE_PAIR = 0x0009;
	
	public final static int TYPE_END = 0x7FFF;
	


	public Frame sender;
	
	public static Message readMessage(DataInputStream dis) throws IOException
	{
		Message msg = null;
		// The code is read as a signed short; every constant, including 0x7FFF, fits in its
		// positive range. TYPE_INVALID and unknown codes reach the default case and throw
		// IOException.
		short t = dis.readShort();
		switch (t)
		{
		case TYPE_VALUE:
			msg = ValueMessage.read(dis);
			break;
		case TYPE_PING:
			msg = PingMessage.read(dis);
			break;
		case TYPE_JSON:
			msg = JsonMessage.read(dis);
			break;
		case TYPE_RECORD:
			msg = RecordMessage.read(dis);
			break;
		case TYPE_RECORD_LIST:
			msg = RecordListMessage.read(dis);
			break;
		case TYPE_INDEX:
			msg = IndexMessage.read(dis);
			break;
		case TYPE_SENSOR:
			msg = SensorMessage.read(dis);
			break;
		case TYPE_WRAPPER:
			msg = WrapperMessage.read(dis);
			break;
		case TYPE_END:
			msg = EndMessage.read(dis);
			break;
		case TYPE_PAIR:
			msg = PairMessage.read(dis);
			break;

		default:
			throw new IOException("unhandled message type: " + t);
		}
		
		return msg;
	}
	
	public abstract int getType();
	
	public void write(DataOutputStream dos)
	{
		try {
			// writeShort keeps only the low 16 bits of getType(), which is the width readMessage
			// reads back.
			dos.writeShort(getType());
			
			writeBody(dos);
		} catch (IOException e) {
			throw rethrow(e);
		}
	}
	protected abstract void writeBody(DataOutputStream dos);

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
