package com.cyridor.devicetracker.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyridor.devicetracker.message.PairMessage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SignedMessageTest {

    private static SignedMessage receive(byte[] bytes) throws Exception {
        return SignedMessage.fromFrame(Frame.readFrom(new DataInputStream(new ByteArrayInputStream(bytes))));
    }

    @Test
    public void signedFrameVerifiesOnlyUnchangedAndWithTheSameSecret() throws Exception {
        byte[] secret = "s3cret".getBytes(StandardCharsets.UTF_8);
        SignedMessage sm = new SignedMessage(42, secret);
        sm.sign(new PairMessage(1, 2));
        Frame frame = sm.toFrame();
        assertEquals(FrameHeader.TYPE_ACK, frame.header.getType());
        byte[] bytes = frame.toBytes();

        SignedMessage got = receive(bytes);
        assertEquals(42, got.token);
        assertEquals(2, ((PairMessage) got.body).second);
        assertTrue(got.verify(secret));
        assertFalse(got.verify("other".getBytes(StandardCharsets.UTF_8)));

        // The last byte of the pair message body (after 14 header, 1 version, 4 token bytes).
        bytes[14 + 1 + 4 + 2 + 7] ^= 1;
        assertFalse(receive(bytes).verify(secret));
    }
}
