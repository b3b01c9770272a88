/*
 * An end marker: only its type code is written, there is no body, and reading it consumes no
 * further bytes.
 */
package com.cyridor.devicetracker.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class EndMessage extends Message {

	public EndMessage() {

	}

	public static EndMessage read(DataInputStream dis) {
		return new EndMessage();
	}

    @Override
    public int getType() {
        return TYPE_END;
    }

	@Override
	protected void writeBody(DataOutputStream dos) {
		// no body
	}
}
