/*
 * Converts between Message objects and data frames. encode serializes a message into a payload and
 * puts a TYPE_DATA header carrying the payload length in front of it. decode reads a message back
 * from a frame's payload and records the frame as its sender.
 */
package com.cyridor.devicetracker.transport;

import com.cyridor.devicetracker.message.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

public class Codec {

    public static Message decode(Frame frame) throws IOException {

        ByteArrayInputStream bis = new ByteArrayInputStream(frame.payload);
        DataInputStream dis = new DataInputStream(bis);

        Message msg;

        try {
            msg = Message.readMessage(dis);
        } finally {
            dis.close();
            bis.close();
        }

        // No sender is set when readMessage returns null.
        if (msg != null) {
            msg.sender = frame;
        }

        return msg;
    }

    /**
     * SneakyThrows lets an IOException from msg.write escape without being declared.
     */
    @SneakyThrows
    public static Frame encode(Message msg) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            FrameHeader frameHeader;

            msg.write(dos);
            byte[] payload = bos.toByteArray();
            frameHeader = new FrameHeader(FrameHeader.TYPE_DATA,payload.length,0);
            return new Frame(frameHeader,payload);
        } finally {
            dos.close();
            bos.close();
        }
    }
}
