/*
 * Checks the JSON bodies that PaymentRequests builds from a PersonProfile and gateway results. The
 * exact expected strings fix both the content and the key order. The nested token object holds the
 * gateway-specific part.
 */
package com.cyridor.app.payment.gateway;

import static org.junit.Assert.assertEquals;

import com.cyridor.devicetracker.datatypes.PersonProfile;

import org.json.JSONObject;
import org.junit.Test;

public class PaymentRequestsTest {

    /**
     * Only the id, country and email are set, which are the profile fields these bodies read.
     */
    private static PersonProfile profile() {
        PersonProfile profile = new PersonProfile();
        profile.userId = 42;
        profile.country = "ES";
        profile.email = "ann@example.com";
        return profile;
    }

    @Test
    public void tokenAndCardBodiesCarryUserProcessorAndToken() throws Exception {
        assertEquals("{\"userid\":42,\"token\":\"tok_1\",\"processor\":1}",
                PaymentRequests.buildTokenRequest(profile(), "tok_1", 1).toString());
        // The card body puts the holder, encrypted number, encrypted code, expiry and the
        // profile's country inside token. The company id and brand go at the top level.
        assertEquals("{\"userid\":42,\"processor\":2,\"brand\":\"Visa\",\"company_id\":7,\"token\":"
                        + "{\"country\":\"ES\",\"cardnumber\":\"enc\",\"expirationdate\":\"1299\",\"cvv\":\"enc2\",\"cardholder\":\"Ann\"}}",
                PaymentRequests.buildCardRequest(profile(), 7, "Ann", "enc", "1299", "enc2", "Visa", 2).toString());
        JSONObject last4 = PaymentRequests.buildLast4Request(profile(), "tok_2", "VISA", "1111", 12, 7);
        assertEquals("{\"last4\":\"1111\",\"brand\":\"VISA\",\"token\":\"tok_2\"}", last4.getJSONObject("token").toString());
    }

    @Test
    public void idCardsGoUnderMetaWhenGiven() throws Exception {
        // The id cards argument is JSON text, and it ends up parsed as an array under
        // meta.id_cards. The company id stays the string it was given.
        JSONObject with = PaymentRequests.buildCardTokenRequest(profile(), "7", "tok_3", "****1111", "12/99", "VISA",
                "[{\"type\":\"dni\",\"value\":\"12345678\"}]", 5);
        assertEquals("7", with.get("company_id"));
        assertEquals("12345678", with.getJSONObject("meta").getJSONArray("id_cards").getJSONObject(0).getString("value"));
        assertEquals("tok_3", with.getJSONObject("token").getString("token"));

        JSONObject without = PaymentRequests.buildMerchantTokenRequest(profile(), "7", "tok_4", "m1", "pk", "VISA", null, 14);
        // A null id cards argument still yields a meta object, only an empty one.
        assertEquals(0, without.getJSONObject("meta").length());
        assertEquals("ann@example.com", without.getJSONObject("token").getString("email"));
    }
}
