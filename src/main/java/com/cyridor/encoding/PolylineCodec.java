/*
 * Writes ints as printable characters in 5-bit groups, lowest group first. Each character is
 * offset by 63 and has 0x20 set when more groups follow. Signed values first move the sign into
 * bit 0, and the decoders read the characters back from a stream.
 */
package com.cyridor.encoding;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Polyline Encoding and Decoding
 */
public class PolylineCodec {


    public static void encodeSigned(int val, final StringBuffer res) {
        // For example, 1 becomes 2 and -1 becomes ~(-2) = 1; decodeSigned undoes this using the
        // low bit.
        int i = (val << 1);
        if (val < 0) {
            i = ~i;
        }
        encodeUnsigned(i, res);
    }

    public static void encodeUnsigned(int val, final StringBuffer res) {
        while (val >= 0x20) {
            // For example, 33 gives (0x20 | 1) + 63 = 96, that is '`', then the final character 1
            // + 63 = 64, that is '@'.
            int i = (0x20 | (val & 0x1f)) + 63;
            val >>= 5;
            // a backslash is escaped by doubling it
            if (i == 92) {
                res.append((char) i);
            }
            res.append((char) i);
        }
        res.append((char) (val + 63));
    }


    public static int decodeSigned(final DataInputStream in) throws IOException {
        int val = decodeUnsigned(in);

        if ((val & 0x1) != 0) {
            val = ~(val >> 1);
        } else {
            val = val >> 1;
        }
        return val;
    }


    public static int decodeUnsigned(final DataInputStream in) throws IOException {
        int i = 0;
        int result = 0;
        do {
            final int v = in.readByte() - 63;
            result |= (v & 0x1f) << i;
            i += 5;
            if (v < 0x20) break;
        } while (true);
        return result;
    }


}
