package com.cyridor.devicetracker.message;

import com.cyridor.devicetracker.datatypes.Record;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RecordMessage extends Message{
	public Record record = null;
	public RecordMessage() {
		
	}
	public RecordMessage( Record record )
	{
		this.record = record;
	}

	/**
	 * The body is whatever Record.readFrom reads, so it must mirror Record.write.
	 */
	public static RecordMessage read(DataInputStream dis) throws IOException
	{
		Record record = new Record();
		record.readFrom(dis);
		return new RecordMessage(record);
	}
	

	/**
	 * If record was never set after the no-arg constructor, this throws NullPointerException.
	 */
	@Override
	protected void writeBody(DataOutputStream dos) {
		record.write(dos);
	}

    @Override
    public int getType() {
        return TYPE_RECORD;
    }
}
