/*
 * Wraps another message with an id and a reply id. The body is two ints followed by the complete
 * nested message, including that message's type code.
 */
package com.cyridor.devicetracker.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class WrapperMessage extends Message {
	public int mId = 0;
	public int replyId = 0;
	public Message payload;
	public WrapperMessage( int mId, int replyId, Message payload ) {
		this.mId = mId;
		this.replyId = replyId;
		this.payload = payload;
	}
	
	public static WrapperMessage read(DataInputStream dis) throws IOException
	{
		int mId = dis.readInt();
		int r = dis.readInt();
		// The payload is read through readMessage, so any message type can be nested, another
		// wrapper included.
		Message payload = Message.readMessage(dis);
		return new WrapperMessage(mId,r,payload);
	}
	

	@Override
	protected void writeBody(DataOutputStream dos) {
		
		try {
			dos.writeInt( mId );
			dos.writeInt( replyId );
			// payload must be non-null. It writes its own type code and body, and it rethrows its
			// own IOException unchecked.
			payload.write(dos);
		} catch (IOException e) {
			throw rethrow( e );
		}
		
	}

    @Override
    public int getType() {
        return TYPE_WRAPPER;
    }

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
