/*
 * Checks that the messaging JSON types survive a toJSON then fromJSON round trip, that unset
 * optional fields are left out and read back as unset, and that a missing required field throws
 * JSONException. It also checks that VersionedMessage.parseList keeps only entries it can build as
 * known typed messages, and that toJsonArray reverses parseList.
 */
package com.cyridor.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyridor.messaging.typed.TaggedMessage;
import com.cyridor.messaging.typed.VersionedMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class MessagingTest {

    @Test
    public void messagesRoundTrip() throws Exception {
        ChatMessage m = new ChatMessage();
        // Unquoted keys and single quotes are accepted by org.json's lenient parser.
        m.fromJSON(new JSONObject("{id:4, sender:9, sendername:'Bo', srole:1, mt:2, rtid:3, text:'Hi',"
                + " pos:[24900000, 60100000], ts:1000, vehicle_num:15, groups:[1, 2]}"));
        ChatMessage back = new ChatMessage();
        back.fromJSON(m.toJSON());
        assertEquals("Hi", back.mText);
        assertEquals(3, back.replyToId);
        // pos holds longitude then latitude in micro-degrees, so the second value lands in
        // latMicro.
        assertEquals(60100000, back.position.latMicro);
        assertEquals(15, back.vehicleNum);
        assertEquals(Arrays.asList(1, 2), back.groups);
        // Unset values are left out, and read back as unset.
        JSONObject plain = new ChatMessage(1, "Ann", "Ok", "", 5).toJSON();
        assertFalse(plain.has(ChatMessage.POSITION_KEY) || plain.has(ChatMessage.VEHICLE_NUM_KEY) || plain.has(ChatMessage.AUDIO_UUID_KEY));
        back.fromJSON(plain);
        // -1 is how an absent vehicle number reads back.
        assertEquals(-1, back.vehicleNum);
        try {
            // An object holding only an id lacks required fields, so fromJSON throws instead of
            // filling in defaults.
            back.fromJSON(new JSONObject("{id:1}"));
            fail();
        } catch (JSONException expected) {
        }

        Announcement a = new Announcement();
        a.fromJSON(new JSONObject("{id:2, text:'Closed', color:'red', roles:6, prio:1}"));
        Announcement ab = new Announcement();
        ab.fromJSON(a.toJSON());
        assertEquals("red", ab.color);
        assertEquals(6, ab.roles);

        UserState u = new UserState(0, 0);
        u.fromJSON(new UserState(8, UserState.STATE_CODE_2).toJSON());
        assertEquals(8, u.user_id);
        assertEquals(2, u.state);
    }

    @Test
    public void versionedListKeepsKnownTypedMessages() throws Exception {
        // Of the five entries only the first is kept. The others have g:2, an unknown t:9, no f,
        // or no g.
        ArrayList<VersionedMessage> list = VersionedMessage.parseList(new JSONArray("[{g:1, t:1, f:'k1', n:'Label', o:1, p:[' a ', '', 'b']},"
                + " {g:2, t:1, f:'k2'}, {g:1, t:9}, {g:1, t:1}, {t:1}]"));
        assertEquals(1, list.size());
        TaggedMessage t = (TaggedMessage) list.get(0);
        // Tags are trimmed and empty ones dropped, so ' a ', '' and 'b' give the set {a, b}.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), t.tags);
        assertTrue(t.flagged);

        ArrayList<VersionedMessage> back = VersionedMessage.parseList(VersionedMessage.toJsonArray(list));
        // equals, hashCode and the tag set must all survive writing and parsing again.
        assertEquals(t, back.get(0));
        assertEquals(t.hashCode(), back.get(0).hashCode());
        assertEquals(t.tags, ((TaggedMessage) back.get(0)).tags);
        // A list with no usable entry gives null on parsing, and an empty list gives null on
        // writing, rather than empty results.
        assertNull(VersionedMessage.parseList(new JSONArray("[{g:3}]")));
        assertNull(VersionedMessage.toJsonArray(new ArrayList<VersionedMessage>()));
    }
}
