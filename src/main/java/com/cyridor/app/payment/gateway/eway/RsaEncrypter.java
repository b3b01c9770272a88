/*
 * Encrypts short strings with an RSA public key given as a base64 modulus and returns base64
 * ciphertext. The constructor converts the modulus to hex and then to a BigInteger. encrypt pads
 * the text in PKCS#1 type 2 form to the modulus byte length, raises it to the exponent modulo the
 * modulus, and turns the result back into base64 through hex. If the modulus fails to parse, the
 * fields stay null and encrypt returns an empty string.
 */
package com.cyridor.app.payment.gateway.eway;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RsaEncrypter {

    String base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    char base64Pad = '=';
    String hexAlphabet = "0123456789abcdefghijklmnopqrstuvwxyz";

    BigInteger modulus;
    BigInteger publicExponent;

    public RsaEncrypter(String modulus) {
        try {
            this.modulus = new BigInteger(base64ToHex(modulus), 16);
            // "AQAB" is the base64 form of the exponent 65537
            this.publicExponent = new BigInteger(base64ToHex("AQAB"), 16);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * Four base64 characters (24 bits) become six hex digits, with leftover bits carried in slop
     * through the k states 0 to 3. Characters outside the alphabet are skipped and the first '='
     * ends input. Tracing "AQAB" (values 0, 16, 0, 1) emits 0, 1, 00, 01, giving "010001".
     */
    private String base64ToHex(String base64) {
        String ret = "";
        int i = 0;
        int k = 0;
        int slop = 0;
        for (i = 0; i < base64.length(); ++i) {
            if (base64.charAt(i) == base64Pad)
                break;
            int v = base64Alphabet.indexOf(base64.charAt(i));
            if (v < 0)
                continue;
            if (k == 0) {
                ret += hexDigitAt(v >> 2);
                slop = v & 3;
                k = 1;
            } else if (k == 1) {
                ret += hexDigitAt((slop << 2) | (v >> 4));
                slop = v & 0xf;
                k = 2;
            } else if (k == 2) {
                ret += hexDigitAt(slop);
                ret += hexDigitAt(v >> 2);
                slop = v & 3;
                k = 3;
            } else {
                ret += hexDigitAt((slop << 2) | (v >> 4));
                ret += hexDigitAt(v & 0xf);
                k = 0;
            }
        }
        // A lone trailing character leaves two bits in slop, which are emitted as one more hex
        // digit.
        if (k == 1)
            ret += hexDigitAt(slop << 2);
        return ret;
    }

    /**
     * Each group of three hex digits (12 bits) becomes two base64 characters. A leftover of one or
     * two digits is shifted to fill one or two final characters, and '=' pads the length to a
     * multiple of four.
     */
    private String hexToBase64(String hex) {
        String ret = "";
        int i = 0;
        for (i = 0; i + 3 <= hex.length(); i += 3) {
            int v = Integer.parseInt(hex.substring(i, i + 3), 16);
            ret = ret + base64Alphabet.charAt(v >> 6) + base64Alphabet.charAt(v & 63);
        }
        if (i + 1 == hex.length()) {
            int v = Integer.parseInt(hex.substring(i, i + 1), 16);
            ret += base64Alphabet.charAt(v << 2);
        } else if (i + 2 == hex.length()) {
            int v = Integer.parseInt(hex.substring(i, i + 2), 16);
            ret = ret + base64Alphabet.charAt(v >> 2) + base64Alphabet.charAt((v & 3) << 4);
        }
        while ((ret.length() & 3) > 0) ret += base64Pad;
        return ret;
    }

    private char hexDigitAt(int i) {
        return hexAlphabet.charAt(i);
    }

    public String encrypt(String plaintext) {
        String ret = "";
        if (modulus != null && publicExponent != null) {
            // Modulus length in bytes, rounded up; a 2048-bit modulus gives 256.
            int modSize = (modulus.bitLength() + 7) >> 3;

            BigInteger m = padPkcs1(plaintext, modSize);
            // null here means the text is too long for this key.
            if (m == null)
                return null;

            BigInteger c = applyPublicKey(m);

            if (c == null)
                return null;
            String h = c.toString(16);
            // toString(16) drops leading zeros, so an odd-length result gets a '0' prepended to
            // keep whole bytes before the base64 step.
            if ((h.length() & 1) == 0) {

                ret = hexToBase64(h);
            } else {
                ret = hexToBase64("0" + h);
            }
        }

        return ret;
    }

    private BigInteger applyPublicKey(BigInteger m) {
        BigInteger c = m.modPow(publicExponent, modulus);
        return c;
    }


    // PKCS#1 v1.5 type 2 padding: UTF-8 message at the end, non-zero random filler before it
    private BigInteger padPkcs1(String s, int n) {
        // The 11 bytes of overhead are the leading 0 and 2, at least eight filler bytes and the 0
        // separator.
        if (n < s.length() + 11) {
            System.out.println("Message too long for RSA");
            return null;
        }
        byte bytes[] = new byte[n];
        int x = n;
        // Bytes are written from the end backwards, so the message ends flush with the last byte.
        // Code points above 127 take two or three bytes in UTF-8 form.
        for (int i = s.length() - 1; i >= 0 && x > 0; ) {
            int c = s.codePointAt(i--);
            if (c < 128)
                bytes[--x] = (byte) c;
            else if ((c > 127) && (c < 2048)) {
                bytes[--x] = (byte) ((c & 63) | 128);
                bytes[--x] = (byte) ((c >> 6) | 192);
            } else {
                bytes[--x] = (byte) ((c & 63) | 128);
                bytes[--x] = (byte) (((c >> 6) & 63) | 128);
                bytes[--x] = (byte) ((c >> 12) | 224);
            }
        }
        // The zero separator goes before the message. Filler bytes are redrawn until non-zero, so
        // the separator stays the first zero after the header. For n = 256 and 16 ASCII chars, the
        // message fills 240 to 255, the zero sits at 239 and the filler at 2 to 238.
        bytes[--x] = 0;
        SecureRandom prng = new SecureRandom();
        byte b[] = new byte[1];
        while (x > 2) {
            b[0] = 0;
            while (b[0] == 0)
                prng.nextBytes(b);
            bytes[--x] = b[0];
        }
        // Header bytes are 0 then 2. The leading zero keeps the BigInteger positive and below the
        // modulus.
        bytes[--x] = 2;
        bytes[--x] = 0;
        BigInteger ret = new BigInteger(bytes);
        return ret;
    }
}
