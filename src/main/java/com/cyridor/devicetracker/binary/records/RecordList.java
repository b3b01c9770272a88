/*
 * Holds an ordered list of TypedRecord objects and converts it to and from a flat byte array in
 * which the records sit back to back. Each record is written by its own write method and parsed
 * back through TypedRecord.read. deserialize replaces the current contents, while serialize leaves
 * them untouched. A list can be filled with add and then serialized, or rebuilt from bytes and
 * read through size and getRecord.
 */
package com.cyridor.devicetracker.binary.records;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.LoggerFactory;

public class RecordList {

    /**
     * Insertion order is the order in which records are written and read back. getRecord indexes
     * straight into this list, so an index outside 0..size()-1 throws.
     */
    ArrayList<TypedRecord> records = new ArrayList<TypedRecord>();

    public void add(TypedRecord tr) {
        records.add(tr);
    }

    public void clear() {
        records.clear();
    }

    public int size(){
        return records.size();
    }

    public TypedRecord getRecord(int i){
        return records.get(i);
    }

    public void deserialize(byte[] buf) {
        // Clearing first means the list ends up holding only records parsed from buf, even when
        // parsing stops early.
        records.clear();
        ByteArrayInputStream byteInStream = new ByteArrayInputStream(buf);
        DataInputStream dataInputStream = new DataInputStream(byteInStream);
        try {
            // reads at most 15 records
            int maxrecords = 16;
            // The counter drops on every pass, including passes whose tag yields no record, so 15
            // tag reads end the loop however many records were added.
            while(dataInputStream.available() > 0 && --maxrecords > 0) {
                TypedRecord tr = TypedRecord.read(dataInputStream);
                // A null from TypedRecord.read for an unknown tag is not added.
                if (tr != null) records.add(tr);
            }

        } catch(IOException e) {
            // A truncated record, such as a ShortRecord tag with only one byte after it, raises
            // EOFException here; records parsed before it stay in the list.
            LoggerFactory.getLogger(RecordList.class).error(null,e);
        } finally {
            try {
                dataInputStream.close();
                byteInStream.close();
            } catch (IOException e) {
                LoggerFactory.getLogger(RecordList.class).error(null,e);
            }
        }
    }

    public byte[] serialize() {

        try {
            // An empty list yields null rather than a zero-length array, so callers must check for
            // null.
            if (!records.isEmpty()) {

                ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();
                DataOutputStream dOutputStream = new DataOutputStream(bOutputStream);
                for (TypedRecord rec : records) {
                    rec.write(dOutputStream);
                }
                byte[] ret = bOutputStream.toByteArray();

                bOutputStream.close();
                return ret;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
