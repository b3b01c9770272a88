/*
 * Record carrying one signed 16-bit value, laid out as the one-byte type tag from the superclass
 * followed by two big-endian bytes.
 */
package com.cyridor.devicetracker.binary.records;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ShortRecord extends TypedRecord {

    public int value = 0;

    public ShortRecord(int val) {
        this.value = val;
    }

    @Override
    public void write(DataOutputStream dos) throws IOException {
        super.write(dos);
        // Only the low 16 bits are written and readShort sign-extends, so 40000 comes back as
        // -25536.
        dos.writeShort(value);
    }

    protected void readBody(DataInputStream dis) throws IOException {
        value = dis.readShort();
    }

    @Override
    public int getType() {
        return TypedRecord.TYPE_SHORT_RECORD;
    }
}
