/*
 * Checks RecordList serialization with ShortRecords: an empty list serializes to null, and two
 * records take 6 bytes, 3 each, and read back with their values, the negative one included. A
 * second deserialize replaces the earlier content.
 */
package com.cyridor.devicetracker.binary.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RecordListTest {

    @Test
    public void shortRecordsSerializeAndDeserialize() {
        RecordList list = new RecordList();
        assertNull(list.serialize());
        list.add(new ShortRecord(300));
        list.add(new ShortRecord(-2));
        byte[] bytes = list.serialize();
        assertEquals(6, bytes.length);

        RecordList back = new RecordList();
        back.deserialize(bytes);
        assertEquals(2, back.size());
        assertEquals(300, ((ShortRecord) back.getRecord(0)).value);
        assertEquals(-2, ((ShortRecord) back.getRecord(1)).value);

        // Four bytes hold one full 3-byte record; the leftover byte is ignored, and the two
        // earlier records are gone.
        back.deserialize(new byte[] {1, 0, 5, 9});
        assertEquals(1, back.size());
        assertEquals(3, back.serialize().length);
    }
}
