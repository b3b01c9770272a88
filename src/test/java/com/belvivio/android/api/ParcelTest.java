/*
 * Checks that Client, Payment and Offer survive a parcel round trip. Each model is built from
 * JSON, written with writeToParcel, read back through its CREATOR and then checked field by field.
 * Fields the JSON omitted must come back as null.
 */
package com.belvivio.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The API models as an Intent or saved state carries them: written to a parcel and read back. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

  @Test
  public void modelsComeBackWithTheFieldsTheirJsonHad() throws Exception {
    // The JSON has no created_at or payment key, so the date and the payment list must read back
    // as null rather than as defaults.
    Client bare = parcel(Client.fromJson("{\"id\":\"client_1\",\"email\":\"ann@example.com\"}"), Client.CREATOR);
    assertEquals("client_1 ann@example.com", bare.getId() + " " + bare.getEmail());
    assertNull(bare.getCreatedAt());
    assertNull(bare.getPayments());

    Client full = parcel(Client.fromJson("{\"id\":\"client_2\",\"created_at\":1000,\"updated_at\":2000,"
        + "\"payment\":[\"pay_1\",\"pay_2\"]}"), Client.CREATOR);
    assertEquals(Arrays.asList("pay_1", "pay_2"), new ArrayList<>(full.getPayments()));
    // The value 2000 from updated_at comes back as a Date whose getTime() is 2000, so the number
    // is taken as milliseconds.
    assertEquals(2000, full.getUpdatedAt().getTime());

    Payment payment = parcel(Payment.fromJson("{\"id\":\"pay_1\",\"last4\":\"1111\"}"), Payment.CREATOR);
    assertEquals("pay_1 1111", payment.getId() + " " + payment.getLast4());
    assertNull(payment.getCreatedAt());

    Offer offer = parcel(Offer.fromJson("{\"id\":\"offer_1\",\"amount\":250}"), Offer.CREATOR);
    assertEquals("offer_1 250", offer.getId() + " " + offer.getAmount());
    assertNull(offer.getUpdatedAt());
  }

  private static <T extends Parcelable> T parcel(T model, Parcelable.Creator<T> creator) {
    Parcel parcel = Parcel.obtain();
    model.writeToParcel(parcel, 0);
    // The position must be rewound to 0, because after writing it sits at the end and the CREATOR
    // would read past the data.
    parcel.setDataPosition(0);
    return creator.createFromParcel(parcel);
  }
}
