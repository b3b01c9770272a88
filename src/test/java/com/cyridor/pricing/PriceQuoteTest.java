/*
 * Checks that a PriceQuote comes back from toJSONObject through parseValid with pid, price,
 * currency and mType unchanged. It also checks that parseValid returns null for a zero price, a
 * missing price or a null object.
 */
package com.cyridor.pricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

public class PriceQuoteTest {

    @Test
    public void onlyQuotesWithAPriceAreValid() throws Exception {
        PriceQuote q = new PriceQuote(42);
        q.price = 12.5f;
        q.currency = "EUR";
        q.mType = PriceQuote.TYPE_OTHER;
        PriceQuote back = PriceQuote.parseValid(q.toJSONObject());
        assertEquals(42, back.pid);
        // A delta of 0 requires the exact float back.
        assertEquals(12.5f, back.price, 0);
        assertEquals("EUR", back.currency);
        assertEquals(PriceQuote.TYPE_OTHER, back.mType);

        assertNull(PriceQuote.parseValid(new JSONObject("{pid:1, price:0}")));
        assertNull(PriceQuote.parseValid(new JSONObject("{pid:1, currency:'EUR'}")));
        assertNull(PriceQuote.parseValid(null));
    }
}
