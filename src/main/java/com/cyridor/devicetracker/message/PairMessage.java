/*
 * A message carrying two ints, first and second, as an eight-byte body that is read and written in
 * that order.
 */
package com.cyridor.devicetracker.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PairMessage extends Message {
	public int first = 0;
	public int second = 0;
	public PairMessage( int f, int s ) {
		this.first = f;
		this.second = s;
	}
	
	public static PairMessage read(DataInputStream dis) throws IOException
	{
		int f = dis.readInt();
		int s = dis.readInt();
		return new PairMessage(f,s);
	}
	

	/**
	 * A stream IOException is rethrown unchecked, because writeBody declares no checked
	 * exceptions.
	 */
	@Override
	protected void writeBody(DataOutputStream dos) {
		
		try {
			dos.writeInt( first );
			dos.writeInt( second );
		} catch (IOException e) {
			throw rethrow( e );
		}
		
	}

    @Override
    public int getType() {
        return TYPE_PAIR;
    }

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
