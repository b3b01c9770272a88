/*
 * Base for tagged binary records: write emits a one-byte type tag, and the static read dispatches
 * on that tag to create the matching subclass and let it read its body.
 */
package com.cyridor.devicetracker.binary.records;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class TypedRecord {

    public static final int TYPE_SHORT_RECORD = 1;

    public abstract int getType();

    public void write(DataOutputStream dos) throws IOException {
        dos.writeByte(getType());
    }

    public static TypedRecord read(DataInputStream dis) throws IOException {
        int type = dis.readByte();

        switch(type) {
            case TYPE_SHORT_RECORD:
                ShortRecord tr = new ShortRecord(0);
                tr.readBody(dis);
                return tr;
        }

        return null;
    }
}
