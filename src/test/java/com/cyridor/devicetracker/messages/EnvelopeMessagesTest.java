package com.cyridor.devicetracker.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyridor.common.offer.JobOffer;
import com.cyridor.devicetracker.datatypes.GeoCoordinate;
import com.cyridor.devicetracker.datatypes.Job;
import com.cyridor.messaging.ChatMessage;

import org.json.JSONObject;
import org.junit.Test;

public class EnvelopeMessagesTest {

    private static Message overTheWire(Message m) throws Exception {
        JSONObject wire = new JSONObject(m.toEnvelope().toJSON().toString());
        assertEquals("json", wire.getString("type"));
        return Message.fromEnvelope(new Envelope(wire));
    }

    @Test
    public void offerChatAndAlarmTravelInJsonEnvelopes() throws Exception {
        JSONObject offer = new JSONObject("{offerid:7, offertype:2, expires:99, ts_pickup:60,"
                + " client:{id:3, name:'Ann', phone:'123'}, route:{from:{lat:60.1, lon:24.9}},"
                + " extra:{seats:2}}");
        JobOffer jo = ((OfferMessage) overTheWire(new OfferMessage(new JobOffer(offer)))).getData();
        assertEquals(7, jo.offerId);
        assertEquals(60000L, jo.tsPickup);
        assertEquals("Ann", jo.client.clientName);
        assertEquals(60.1, jo.route.fromPoint.latitude, 0);
        assertEquals(2, jo.toJSON().getJSONObject("extra").getInt("seats"));

        ChatMessage chat = ((ContentMessage) overTheWire(new ContentMessage(4, "bob", "hello", 1000L))).getChatMessage();
        assertEquals("hello", chat.mText);
        assertEquals(4, chat.mFrom);

        Job job = new Job(11L, 2, "eve", new GeoCoordinate(24940000, 60170000), "Main St", 5L);
        Job alarm = ((AlarmMessage) overTheWire(new AlarmMessage(job))).alarm;
        assertEquals(11L, alarm.jobId);
        assertEquals(24940000, alarm.location.lonMicro);

        for (int t = Envelope.TYPE_INVALID; t <= Envelope.TYPE_COMMAND; t++) {
            assertEquals(t, Envelope.typeFromName(Envelope.nameFromType(t)));
        }
        Envelope cmd = new Envelope(new Envelope(Envelope.TYPE_COMMAND, RefreshCommands.REFRESH_JOB_QUEUE).toJSON());
        assertEquals("refreshjobqueue", cmd.mData);
        assertNull(Message.fromEnvelope(cmd));
    }
}
