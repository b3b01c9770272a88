/*
 * Fixed 14-byte frame header made of a 4-byte control constant, a 2-byte type, a 4-byte payload
 * length and 4 bytes of padding, all big-endian. write emits the fields in that order, and read
 * checks the control value before parsing the rest.
 */
package com.cyridor.devicetracker.transport;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FrameHeader {

    private static final int CONTROL = 0x12345678;
    public static final int TYPE_INVALID = 0;
    public static final int TYPE_DATA = 1;
    public static final int TYPE_ACK = 2;
    public static final int TYPE_NOTIFY = 3;


    int mType = TYPE_INVALID;
    int length = 0;
    int padding = 0;

    public FrameHeader(final int type,final int length, final int padding) {

        this.mType = type;
        this.length = length;
    }

    public int getType() {
        return mType;
    }

    public int getLength() { return length;}

    public static FrameHeader read(DataInputStream dis) throws IOException {

        int control = dis.readInt();

        // A wrong control value stops parsing after four bytes, before any length is taken from
        // the stream.
        if (control != CONTROL) {
            throw new IOException("control mismatch");
        }

        // readShort sign-extends, so type codes above 32767 come back negative.
        int type = dis.readShort();
        int length = dis.readInt();
        int padding = dis.readInt();

        return new FrameHeader(type,length,padding);
    }

    public void write(DataOutputStream dos) throws IOException {
        dos.writeInt(CONTROL);
        dos.writeShort(mType);
        dos.writeInt(length);
        dos.writeInt(padding);
    }

}
