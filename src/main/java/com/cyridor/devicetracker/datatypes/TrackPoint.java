/*
 * One recorded position sample: id, timestamp, fixed-point coordinate, packed bearing and speed,
 * flag bits and optional user bytes. It moves over a binary stream through writeTo and readFrom,
 * which must keep the same field order. In JSON it appears either as a keyed object or as a
 * compact array whose column names come from getJsonHeader.
 */
package com.cyridor.devicetracker.datatypes;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackPoint {
    public int mId;
    public long mTimestamp;
    public GeoCoordinate position = new GeoCoordinate();
    public byte flags;

    static public  final byte FLAG_1 = 1;
    static public final byte FLAG_2 = 2;
    static public final byte FLAG_4 = 4;
    static public final byte FLAG_8 = 8;
    static public final byte FLAG_16 = 16;

    /**
     * Speed is kept in hundredths inside a short: 12.345 becomes 1234 and reads back as 12.34.
     */
    private static float SPEED_SCALE = 100f;
    /**
     * Bearing is packed into a signed byte at 256 steps per full turn, shifted by 180 so that
     * 0..360 maps to about -128..128.
     */
    private static float BEARING_SCALE = 256f/360f;
    private static float BEARING_OFFSET = 180f;

    private short speedShort;
    private byte bearingByte;

    byte [] userData = null;

    public void setUserData(byte[] aUserData) {
        userData = aUserData;
    }
    public byte[] getUserData() {
        return userData;
    }
    public float getSpeed() {
        return speedShort/SPEED_SCALE;
    }
    public void setSpeed(float aSpeed) {
        float a = aSpeed*SPEED_SCALE;
        // Clamping at 32000 keeps the value within short range, which caps speed at 320.
        if(a>32000) {
            a = 32000;
        }
        speedShort = (short)a;
    }
    public void setBearing(float aBearing) {
        float w = (aBearing-BEARING_OFFSET)*BEARING_SCALE;
        // Example: 100 gives (100 - 180) * 0.7111 = -56.9, which is cast to -56. getBearing
        // returns that as about 101.25, so each step is roughly 1.4 degrees.
        bearingByte = (byte)w;
    }
    public float getBearing() {
        return bearingByte/BEARING_SCALE + BEARING_OFFSET;
    }
    public byte[] serializeHashed(byte[] aKey) throws IOException {
        // returns md5 hash of msg
        int bufferSize = 4+8;
        if(aKey!=null) bufferSize+=aKey.length;
        // Only the id and timestamp, plus the key, are digested; position, speed and flags do not
        // affect the hash.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(bufferSize);
        DataOutputStream raw = new DataOutputStream(baos);
        raw.writeInt(mId);
        raw.writeLong(mTimestamp);
        if(aKey!=null) raw.write(aKey);
        raw.close();
        byte[] out = Digester.INSTANCE.md5(baos.toByteArray());
        baos.close();
        return out;
    }
    /**
     * Record layout: int id, long timestamp, int latitude, int longitude, byte bearing, short
     * speed, byte flags, int length, then the user bytes. That is 28 bytes before the payload.
     */
    public void writeTo (DataOutputStream out) {
        try {
            out.writeInt(mId);
            out.writeLong(mTimestamp);
            out.writeInt(position.latMicro);
            out.writeInt(position.lonMicro);
            out.writeByte(bearingByte);
            out.writeShort(speedShort);
            out.writeByte(flags);
            if(userData==null){
                out.writeInt(0);
            } else {
                out.writeInt(userData.length);
                out.write(userData,0,userData.length);
            }
        }
        catch (IOException e) {
            // Rethrows the IOException unchanged, without this method declaring it.
            throw sneakyThrow(e);
        }
    }

    public void readFrom(DataInputStream in) throws IOException {
        mId = in.readInt();
        mTimestamp = in.readLong();
        position.latMicro = in.readInt();
        position.lonMicro = in.readInt();
        bearingByte = in.readByte();
        speedShort = in.readShort();
        flags = in.readByte();

        int dataLength = in.readInt();
        // Only payloads of 1 to 4096 bytes are kept; any other length is passed to skipBytes and
        // userData is left null.
        if(dataLength>0 && dataLength<=1024*4){
            userData = new byte[dataLength];
            in.readFully(userData);
        } else {
            in.skipBytes(dataLength);
            userData = null;
        }
    }

    public JSONObject toJSON() throws  JSONException {
        JSONObject js = new JSONObject();
        js.put("id",mId);
        js.put("ts",mTimestamp);
        js.put("lat",position.latMicro);
        js.put("lon",position.lonMicro);
        // Unlike toJsonArray, bearing and speed are decoded floats and the timestamp stays in
        // milliseconds; userData is not included.
        js.put("bod", getBearing());
        js.put("spd",getSpeed());
        js.put("flg",flags);
        return js;
    }

    public static JSONArray getJsonHeader() {
        JSONArray headerValues = new JSONArray();
        headerValues.put("id");
        headerValues.put("ts");
        headerValues.put("lat");
        headerValues.put("lon");
        headerValues.put("bod");
        headerValues.put("spd");
        headerValues.put("flg");
        return headerValues;
    }

    public JSONArray toJsonArray() {
        JSONArray values = new JSONArray();
        values.put(mId);
        // The timestamp drops to whole seconds: 1500999 becomes 1500, and fromJsonArray restores
        // it as 1500000.
        values.put(mTimestamp/1000);
        values.put(position.latMicro);
        values.put(position.lonMicro);
        // Bearing and speed are truncated to whole numbers, so a speed of 12.34 becomes 12.
        values.put((int)getBearing());
        values.put((int)getSpeed());
        values.put(flags);
        return values;
    }

    public void fromJsonArray(JSONArray values) throws JSONException {
        mId = values.getInt(0);
        mTimestamp = values.getLong(1)*1000l;
        position.latMicro = values.getInt(2);
        position.lonMicro = values.getInt(3);
        setBearing(values.getInt(4));
        setSpeed(values.getInt(5));
        flags = (byte)values.getInt(6);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is not checked at run time, so the original exception escapes. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
