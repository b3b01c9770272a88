/*
 * Wraps a Message with a version byte, an integer token and a digest-based signature. It converts
 * to and from a frame whose payload holds the version, token, body, a 2-byte signature length,
 * then the signature bytes. The sender builds it with a secret, calls sign and then toFrame; the
 * receiver calls fromFrame and then verify with its own copy of the secret. The digest is taken
 * over the secret and the body alone, so the version and token do not enter it.
 */
package com.cyridor.devicetracker.transport;

import com.cyridor.devicetracker.message.Message;
import com.cyridor.devicetracker.datatypes.Digester;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import lombok.SneakyThrows;

import org.slf4j.LoggerFactory;

public class SignedMessage {

    public static byte VERSION = 1;

    public byte version = VERSION;
    public byte[] secret = null;
    public byte[] signature;
    public Message body;
    public int token;

    /**
     * Used only by fromFrame, which fills the fields from the stream.
     */
    private SignedMessage() { }

    public SignedMessage(int token, byte[] secret) {
        this.version = VERSION;
        this.token = token;
        this.secret = secret;
    }

    public void sign(Message message) throws IOException {
        body = message;
        // Must run before toFrame, which reads signature.length and so needs a non-null signature.
        signature = computeSignature(secret);
    }

    public static SignedMessage fromFrame(Frame frame) throws IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(frame.payload);
        DataInputStream dis = new DataInputStream(bis);
        SignedMessage signedMessage = new SignedMessage();

        try {
            signedMessage.version = dis.readByte();
            signedMessage.token = dis.readInt();
            signedMessage.body = Message.readMessage(dis);
            short signatureSize = dis.readShort();

            signedMessage.signature = null;
            // A size outside 1..4095 leaves signature null, and verify then returns false.
            if (signatureSize > 0 && signatureSize < 4096) {
                signedMessage.signature = new byte[signatureSize];
                dis.readFully(signedMessage.signature);
            }

        } catch (IOException e) {

            String msg = e.getMessage();
            if (msg == null) {
                msg = "";
            }

            // token is still 0 if reading failed before it was read, so a truncated header, for
            // example, gives a message ending in " token: 0".
            msg = msg + " token: " + signedMessage.token;

            throw(new IOException(msg));
        } finally {
            dis.close();
            bis.close();
        }

        if (signedMessage.body != null)  {
            signedMessage.body.sender = frame;
        }

        return signedMessage;
    }

    @SneakyThrows
    public Frame toFrame() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(version);
            dos.writeInt(token);
            body.write(dos);

            dos.writeShort(signature.length);
            dos.write(signature);

            byte[] payload = bos.toByteArray();
            FrameHeader frameHeader = new FrameHeader(FrameHeader.TYPE_ACK, payload.length, 0);
            return new Frame(frameHeader, payload);
        } catch (IOException ioe) {
            throw ioe;
        } finally {
            dos.close();
            bos.close();
        }
    }

    /**
     * Requires body to be set, as it is after fromFrame or sign, since the digest serializes it.
     */
    public boolean verify(byte[] secret) {

        try {
            byte[] computedSignature = computeSignature(secret);

            if (signature != null) {
                // MessageDigest.isEqual compares the arrays without stopping at the first
                // differing byte.
                return MessageDigest.isEqual(computedSignature, signature);
            }

        } catch (IOException e) {
            LoggerFactory.getLogger(SignedMessage.class).error(null,e);
        }
        return false;
    }

    // digest over the secret (if any) followed by the serialized body
    private byte[] computeSignature(byte[] secret) throws IOException {

        // Only an initial capacity hint; the buffer grows to fit the body.
        int tot = 3 * 4;
        if (secret != null) {
            tot += secret.length;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(tot);
        DataOutputStream dos = new DataOutputStream(bos);

        if (secret != null) {
            dos.write(secret);
        }

        body.write(dos);

        dos.close();

        byte[] payload = bos.toByteArray();

        byte[] ret = Digester.INSTANCE.md5(payload);

        bos.close();

        return ret;
    }

}
