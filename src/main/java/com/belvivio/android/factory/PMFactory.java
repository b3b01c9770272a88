/*
 * Static factory that builds Card and PaymentParamsImpl instances for callers outside their
 * packages, passing every argument through unchecked.
 */
package com.belvivio.android.factory;

import com.belvivio.android.service.PaymentParamsImpl;

/**
 * Makes cards and payment parameters.
 */
public final class PMFactory {

  private PMFactory() {
  }

  public static Card createCard(final String holder, final String number, final String expiryMonth, final String expiryYear, final String verification) {
    return new Card(holder, number, expiryMonth, expiryYear, verification);
  }

  /** The description may be null. */
  public static PMPaymentParams createPaymentParams(final String currency, final int amount, final String description) {
    // Returns the implementation that TokenGenerator needs; parameters of any other
    // PMPaymentParams type are refused there as WRONG_PARAMS.
    return new PaymentParamsImpl(currency, amount, description);
  }
}
