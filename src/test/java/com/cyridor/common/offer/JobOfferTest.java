/*
 * Checks that JobOffer reads an offer from org.json, keeps its client, route and extra data, and
 * writes the same values back, also after a second parse. Pickup time is in seconds in JSON and in
 * milliseconds in the field.
 */
package com.cyridor.common.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class JobOfferTest {

    @Test
    public void offerParsesAndWritesClientRouteAndExtra() throws Exception {
        JobOffer o = new JobOffer(new JSONObject("{offerid:12, offertype:2, sub_type:3, src:18, ts_pickup:90,"
                + " expires:1700000000, status_flags:6, info:'two bags', client:{id:7, name:'Ann', phone:'1'},"
                + " route:{from:{lat:60.1, lon:24.9}, to:{lat:60.2, lon:25.0}, to_text:'Airport'},"
                + " extra:{seats:2, pay:{type:10}}}"));
        // 90 s becomes 90000 ms, and it is written back as 90.
        assertEquals(90000, o.tsPickup);
        assertEquals(2, o.extra.values().get("seats"));
        // Flags 6 hold bit 2; 10 also asks for bit 8, which 6 lacks, so hasStatusFlags needs every
        // given bit.
        assertTrue(o.hasStatusFlags(2) && !o.hasStatusFlags(10));

        // The written object is parsed again, so the checks below cover a full round trip.
        JSONObject back = new JobOffer(o.toJSON()).toJSON();
        assertEquals(12, back.getLong(JobOffer.OFFER_ID_KEY));
        assertEquals(JobOffer.OFFER_TYPE_PREBOOK, back.getInt(JobOffer.OFFERTYPE_KEY));
        assertEquals("Ann", back.getJSONObject("client").getString("name"));
        assertEquals("Airport", back.getJSONObject("route").getString("to_text"));
        assertEquals(24.9, back.getJSONObject("route").getJSONObject("from").getDouble("lon"), 0);
        assertEquals(10, back.getJSONObject("extra").getJSONObject("pay").getInt("type"));
        assertEquals(90, back.getLong(JobOffer.TS_PICKUP_KEY));

        // Without "extra" the offer still gets one, written as an empty object.
        JobOffer plain = new JobOffer(new JSONObject("{offerid:1, expires:5, client:{id:1}, route:{from:{lat:1, lon:2}}}"));
        // A minimal offer without "extra" still writes an empty object under that key.
        assertEquals(0, plain.toJSON().getJSONObject("extra").length());
    }
}
