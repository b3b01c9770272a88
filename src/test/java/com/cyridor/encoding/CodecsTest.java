package com.cyridor.encoding;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CodecsTest {

    @Test
    public void leb128RoundTripsWithItsSizes() throws IOException {
        int[] values = {0, 1, 63, 64, 300, -1, -64, -65, Integer.MAX_VALUE, Integer.MIN_VALUE};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int v : values) {
            assertEquals(Leb128Codec.unsignedSize(v), Leb128Codec.writeUnsigned(v, out));
            assertEquals(Leb128Codec.signedSize(v), Leb128Codec.writeSigned(v, out));
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        for (int v : values) {
            assertEquals(v, Leb128Codec.readUnsigned(in));
            assertEquals(v, Leb128Codec.readSigned(in));
        }
    }

    @Test
    public void leb128KnownBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        Leb128Codec.writeUnsigned(300, out);
        Leb128Codec.writeSigned(64, out);
        Leb128Codec.writeSigned(-1, out);
        byte[] b = bytes.toByteArray();
        assertEquals("ac02c0007f", String.format("%02x%02x%02x%02x%02x", b[0], b[1], b[2], b[3], b[4]));
    }

    @Test(expected = IOException.class)
    public void leb128RejectsAnEndlessSequence() throws IOException {
        byte[] b = {(byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80};
        Leb128Codec.readUnsigned(new DataInputStream(new ByteArrayInputStream(b)));
    }

    @Test
    public void polylineRoundTrip() throws IOException {
        // Google's documented example: -179.9832104 in 1e5 units encodes as "`~oia@".
        StringBuffer sb = new StringBuffer();
        PolylineCodec.encodeSigned(-17998321, sb);
        assertEquals("`~oia@", sb.toString());
        int[] values = {0, 10, -1, 3850000, -12020000, 1000};
        sb = new StringBuffer();
        for (int v : values) {
            PolylineCodec.encodeSigned(v, sb);
        }
        PolylineCodec.encodeUnsigned(10, sb);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(sb.toString().getBytes(StandardCharsets.US_ASCII)));
        for (int v : values) {
            assertEquals(v, PolylineCodec.decodeSigned(in));
        }
        assertEquals(10, PolylineCodec.decodeUnsigned(in));
    }
}
