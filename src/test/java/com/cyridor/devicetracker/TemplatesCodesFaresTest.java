/*
 * Checks three helpers: PlaceholderTemplate filling bracketed keys, the bit helpers of
 * ResultCodes, and FareInfo reading and writing JSON.
 */
package com.cyridor.devicetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyridor.devicetracker.datatypes.ResultCodes;
import com.cyridor.devicetracker.fare.FareInfo;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

public class TemplatesCodesFaresTest {

    @Test
    public void templatesResultCodesAndFareInfo() throws Exception {
        // Keys starting with "x" yield null, and the template leaves those placeholders as
        // written.
        PlaceholderTemplate upper = new PlaceholderTemplate() {
            @Override
            public String get(String key) {
                return key.startsWith("x") ? null : key.toUpperCase();
            }
        };
        // "[ann]" becomes ANN, "[x1]" stays, and "$1" in the text passes through as it is.
        assertEquals("Hi ANN, [x1] $1", upper.replaceAll("Hi [ann], [x1] $1"));
        // The value "$5" goes in literally, and "[n]", absent from the map, stays.
        assertEquals("cost: $5 [n]", PlaceholderTemplate.fillTemplate("cost: [p] [n]", Collections.singletonMap("p", "$5")));

        // A code combined with two flag bits, so the split helpers below can separate them.
        int code = ResultCodes.CODE_21 | ResultCodes.FLAG_BIT_14 | ResultCodes.FLAG_BIT_2;
        assertEquals(ResultCodes.CODE_21, ResultCodes.highBits(code));
        assertEquals(ResultCodes.FLAG_BIT_14 | ResultCodes.FLAG_BIT_2, ResultCodes.lowBits(code));
        assertTrue(ResultCodes.hasUpperFlags(code));
        assertFalse(ResultCodes.hasUpperFlags(ResultCodes.FLAG_BIT_13));
        // The mask holds FLAG_BIT_2, which code has.
        assertTrue(ResultCodes.hasBits(code, ResultCodes.FLAG_BIT_2 | ResultCodes.FLAG_BIT_3));
        assertTrue(ResultCodes.isZero(ResultCodes.OK));

        // "pid" is read into productId and the "wf" object into extras.
        FareInfo fi = FareInfo.parse(new JSONObject("{pid:12, price:9.5, currency:'EUR', type:1, cat:2, wf:{k:1}}"));
        FareInfo back = new FareInfo(fi.toJSONObject());
        assertEquals(12L, back.productId);
        assertEquals(9.5f, back.price, 0);
        assertEquals("EUR", back.currency);
        assertEquals(1, back.extras.getInt("k"));
        // An empty FareInfo writes no "pid" key.
        assertFalse(new FareInfo().toJSONObject().has("pid"));
        // Without price or pid the round trip still keeps currency and type.
        FareInfo noPrice = new FareInfo(FareInfo.parse(new JSONObject("{currency:'EUR', type:1}")).toJSONObject());
        assertEquals("EUR", noPrice.currency);
        assertEquals(1, noPrice.mType);
        assertNull(FareInfo.parse(null));
    }
}
