/*
 * Encodes and decodes 32-bit ints as LEB128 bytes over data streams: seven payload bits per byte,
 * lowest group first, with the high bit set on every byte but the last. Each write method returns
 * the byte count, and the matching size method gives that same count without writing. The unsigned
 * form treats the int as 32 unsigned bits, so negative values take five bytes. The signed form
 * stops once the remaining bits are all copies of the sign. Both readers accept at most five
 * bytes.
 */
package com.cyridor.encoding;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * LEB128 - Little Endian Base 128 encoding of ints.
 */
public class Leb128Codec {

    private Leb128Codec() {
    }

    public static int writeUnsigned(int value, DataOutputStream out) throws IOException {
        int r = value;
        int count = 0;
        while (true) {
            // The unsigned shift lets negative inputs end the loop; for example, 300 writes 0xAC
            // and then 0x02.
            int next = r >>> 7;
            int b = r & 0x7f;
            if (next == 0) {
                out.writeByte(b);
                count++;
                break;
            } else {
                out.writeByte(b | 0x80);
                count++;
                r = next;
            }
        }
        return count;
    }

    public static int writeSigned(int value, DataOutputStream out) throws IOException {
        int r = value >> 7;
        int extra = (value & 0x80000000) == 0 ? 0x00 : 0xffffffff;
        boolean more = true;
        int count = 0;
        while (more) {
            // The loop stops only when the remaining bits are all sign and bit 6 of the byte being
            // written matches that sign, so the reader extends the sign correctly. For example, 64
            // takes two bytes (0xC0, 0x00), while -1 fits in the single byte 0x7F.
            if ((r == extra) && ((r & 1) == ((value >> 6) & 1))) {
                more = false;
            } else {
                more = true;
            }
            int b = value & 0x7f;
            out.writeByte(b | (more ? 0x80 : 0x00));
            count++;
            value = r;
            r = r >> 7;
        }
        return count;
    }

    public static int readUnsigned(DataInputStream in) throws IOException {
        int r = 0;
        int shift = 0;
        int b;
        while (true) {
            b = in.readByte() & 0xff;
            r |= (b & 0x7f) << (shift * 7);
            shift++;
            if ((b & 0x80) != 0x80) break;
            // Five bytes carry 35 bits, which is enough for any int; a fifth byte that still has
            // its continuation bit set reaches the exception below.
            if (shift == 5) {
                break;
            }
        }
        // the last byte read must not have the continuation bit set
        if ((b & 0x80) == 0x80) {
            throw new IOException("invalid LEB128 sequence");
        }
        return r;
    }

    public static int readSigned(DataInputStream in) throws IOException {
        int r = 0;
        int shift = 0;
        int signExtend = 0xffffffff;
        int b;
        while (true) {
            b = in.readByte() & 0xff;
            r |= (b & 0x7f) << (shift * 7);
            signExtend <<= 7;
            shift++;
            if ((b & 0x80) != 0x80) break;
            if (shift == 5) {
                break;
            }
        }
        // the last byte read must not have the continuation bit set
        if ((b & 0x80) == 0x80) {
            throw new IOException("invalid LEB128 sequence");
        }
        // signExtend masks the bits above those read, and shifted right once it also covers the
        // top payload bit. For example, the single byte 0x7F gives r = 0x7F with that bit set, so
        // r becomes -1. After five bytes the mask is zero and nothing is extended.
        boolean signExtendRequired = ((signExtend >> 1) & r) != 0;
        if (signExtendRequired) {
            r |= signExtend;
        }
        return r;
    }

    /**
     * Returns the number of bytes {@code value} takes up when encoded as an
     * unsigned LEB128 stream.
     */
    public static int unsignedSize(int value) {
        int count = 0;
        int r = value;
        while (true) {
            r >>>= 7;
            count++;
            if (r == 0) {
                return count;
            }
        }
    }

    /**
     * Returns the number of bytes {@code value} takes up when encoded as a
     * signed LEB128 stream.
     */
    public static int signedSize(int value) {
        int count = 0;
        boolean more = true;
        int r = value >> 7;
        while (more) {
            int extra = (value & 0x80000000) == 0 ? 0x00 : 0xffffffff;
            // This is the same stop test as in writeSigned, so the count equals what writeSigned
            // returns for the same value.
            more = !((r == extra) && ((r & 1) == ((value >> 6) & 1)));
            count++;
            value = r;
            r >>= 7;
        }
        return count;
    }
}
