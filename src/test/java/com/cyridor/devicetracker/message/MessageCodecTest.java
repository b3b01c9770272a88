package com.cyridor.devicetracker.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyridor.devicetracker.datatypes.TrackPoint;
import com.cyridor.devicetracker.transport.Codec;
import com.cyridor.devicetracker.transport.Frame;
import com.cyridor.devicetracker.transport.FrameHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class MessageCodecTest {

    private static Message roundTrip(Message m) throws IOException {
        byte[] bytes = Codec.encode(m).toBytes();
        Frame frame = Frame.readFrom(new DataInputStream(new ByteArrayInputStream(bytes)));
        assertEquals(FrameHeader.TYPE_DATA, frame.header.getType());
        assertEquals(bytes.length - 14, frame.header.getLength());
        Message back = Codec.decode(frame);
        assertEquals(m.getType(), back.getType());
        assertSame(frame, back.sender);
        return back;
    }

    @Test
    public void everyMessageTypeGoesThroughDataFrames() throws Exception {
        assertEquals(7, ((ValueMessage) roundTrip(new ValueMessage(7))).value);
        roundTrip(new PingMessage());
        roundTrip(new EndMessage());
        assertEquals("ä", ((JsonMessage) roundTrip(new JsonMessage(new JSONObject().put("k", "ä")))).getJSONObject().getString("k"));

        TrackPoint tp = new TrackPoint();
        tp.mId = 5;
        tp.mTimestamp = 1234L;
        tp.position.latMicro = 60170000;
        tp.position.lonMicro = 24940000;
        tp.setUserData(new byte[] {1, 2, 3});
        TrackPoint tpBack = ((RecordMessage) roundTrip(new RecordMessage(tp))).record;
        assertEquals(60170000, tpBack.position.latMicro);
        assertEquals(24940000, tpBack.position.lonMicro);
        assertTrue(Arrays.equals(new byte[] {1, 2, 3}, tpBack.getUserData()));
        ArrayList<TrackPoint> list = new ArrayList<>(Arrays.asList(tp, new TrackPoint()));
        assertEquals(2, ((RecordListMessage) roundTrip(new RecordListMessage(list))).records.size());

        IndexMessage im = (IndexMessage) roundTrip(new IndexMessage(3, 4, 5L));
        assertEquals(3, im.mIndex);
        assertEquals(5L, im.mTimestamp);
        SensorMessage pm = (SensorMessage) roundTrip(new SensorMessage(1, 200, 9L, 10L));
        assertEquals(-56, pm.sensorIndex);
        assertEquals(9L, pm.value);
        PairMessage pair = (PairMessage) roundTrip(new PairMessage(8, 9));
        assertEquals(9, pair.second);
        WrapperMessage wm = (WrapperMessage) roundTrip(new WrapperMessage(1, 2, new WrapperMessage(3, 0, new ValueMessage(4))));
        assertEquals(4, ((ValueMessage) ((WrapperMessage) wm.payload).payload).value);
    }

    @Test
    public void badFramesAndTagsAreRejected() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        new FrameHeader(FrameHeader.TYPE_DATA, Frame.MAX_PAYLOAD_SIZE, 0).write(new DataOutputStream(bos));
        assertIoError(bos.toByteArray(), "payload too big");
        bos.reset();
        new FrameHeader(FrameHeader.TYPE_DATA, -1, 0).write(new DataOutputStream(bos));
        assertIoError(bos.toByteArray(), "payload too big");
        byte[] wrongControl = Codec.encode(new PingMessage()).toBytes();
        wrongControl[0] ^= 1;
        assertIoError(wrongControl, "control mismatch");
        try {
            Codec.decode(new Frame(new FrameHeader(FrameHeader.TYPE_DATA, 2, 0), new byte[] {0, 0x42}));
            fail();
        } catch (IOException e) {
            assertEquals("unhandled message type: 66", e.getMessage());
        }
    }

    private static void assertIoError(byte[] bytes, String message) {
        try {
            Frame.readFrom(new DataInputStream(new ByteArrayInputStream(bytes)));
            fail();
        } catch (IOException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
