/*
 * A transport frame is a FrameHeader followed by its payload bytes. readFrom parses one from a
 * stream and rejects oversized lengths, while write and toBytes produce the same layout. None of
 * these methods read or write address or sequence.
 */
package com.cyridor.devicetracker.transport;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;

public class Frame {

    /**
     * This is 4 MiB, or 4194304 bytes; readFrom accepts lengths only up to 4194303 because the
     * check uses >=.
     */
    public static final int MAX_PAYLOAD_SIZE = 1024 * 1024 * 4;

    public FrameHeader header;
    public byte[] payload;
    public InetAddress address;
    public int sequence;

    public Frame(FrameHeader header, byte[] payload) {

        this.header = header;
        this.payload = payload;

    }

    public byte[] toBytes() throws  IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        write(dos);
        dos.flush();
        byte[] buf = bos.toByteArray();
        dos.close();
        bos.close();
        return buf;
    }

    public static Frame readFrom(DataInputStream dis) throws IOException {

        FrameHeader fh = FrameHeader.read(dis);

        // Checked before allocating, so an oversized or negative length cannot reach the buffer.
        if (fh.length < 0 || fh.length >= MAX_PAYLOAD_SIZE) {
            throw  new IOException("payload too big");
        }

        byte[] buf = new byte[fh.length];

        // readFully blocks until the whole payload arrives, or throws EOFException if the stream
        // ends first.
        dis.readFully(buf);

        return new Frame(fh,buf);
    }

    public void write(DataOutputStream dos) throws IOException {
        header.write(dos);
        dos.write(payload,0,payload.length);
    }
}
