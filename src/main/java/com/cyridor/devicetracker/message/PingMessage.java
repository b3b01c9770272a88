/*
 * A ping with no body: only its type code goes on the wire, and read consumes nothing more.
 */
package com.cyridor.devicetracker.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class PingMessage extends Message {

	public PingMessage( )
	{
		
	}

	public static PingMessage read(DataInputStream dis)
	{
		return new PingMessage();
	}

    @Override
    public int getType() {
        return TYPE_PING;
    }

	@Override
	protected void writeBody(DataOutputStream dos) {
		// nothing
		
	}
}
