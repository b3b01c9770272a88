/*
 * A message whose whole body is a single four-byte int value.
 */
package com.cyridor.devicetracker.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ValueMessage extends Message{
	/**
	 * Package-private, so it can be reached only from this package. Both read and writeBody use it
	 * as the entire body.
	 */
	int value = 0;
	
	public ValueMessage( int value )
	{
		this.value = value;
	}
	
	public static ValueMessage read(DataInputStream dis) throws IOException
	{
		int value = dis.readInt();
		return new ValueMessage(value);
	}

	@Override
	protected void writeBody(DataOutputStream dos) {
		try {
			dos.writeInt(value);
		} catch (IOException e) {
			throw rethrow(e);
		}
	}

    @Override
    public int getType() {
        return TYPE_VALUE;
    }

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
