/*
 * Carries a JSON object as a four-byte length followed by that many bytes of UTF-8 text. read
 * rejects a negative length, reads the bytes in chunks and parses them. A parse failure is logged
 * and then rethrown as an IOException.
 */
package com.cyridor.devicetracker.message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.slf4j.LoggerFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessage extends Message {

	JSONObject json;
	
	public JsonMessage( JSONObject json )
	{
		this.json = json;
	}
	
	public JSONObject getJSONObject()
	{
		return json;
	}

	public static JsonMessage read(DataInputStream dis) throws IOException
	{
		int n = dis.readInt();
		if (n < 0) {
			throw new IOException("invalid length: " + n);
		}
		byte[] bytes = readBytes(dis, n);
		String text = new String(bytes,"UTF-8");
		JSONObject j;
		try {
			j = new JSONObject(text);
		} catch (JSONException e) {
			LoggerFactory.getLogger( JsonMessage.class ).error(null, e);
			throw new IOException(e.getMessage());
		}
		return new JsonMessage(j);
	}

	private static byte[] readBytes(DataInputStream dis, int n) throws IOException
	{
		// The capacity and the buffer are capped at 8192 bytes, so a large declared length is not
		// allocated up front. For example, 20000 bytes are read as 8192, 8192 and 3616. readFully
		// throws EOFException if the stream ends early.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(n, 8192));
		byte[] buf = new byte[8192];
		int remaining = n;
		while (remaining > 0) {
			int count = Math.min(remaining, buf.length);
			dis.readFully(buf, 0, count);
			out.write(buf, 0, count);
			remaining -= count;
		}
		return out.toByteArray();
	}
	

	@Override
	protected void writeBody(DataOutputStream dos) {
		byte[] str = null;
		try {
			str = json.toString().getBytes("UTF-8");
		
			// The prefix is the encoded byte count, not the character count. For example, é is one
			// char but two UTF-8 bytes.
			dos.writeInt(str.length);
			dos.write(str);
		} catch (IOException e) {
			throw rethrow( e );
		}
	}

    @Override
    public int getType() {
        return TYPE_JSON;
    }

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
