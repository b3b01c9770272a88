package com.belvivio.android.factory;

import com.belvivio.android.service.PaymentParamsImpl;

/**
 * Makes cards and payment parameters.
 */
public final class a_2 {

  private a_2() {
  }

  public static b_2 b(final String holder, final String number, final String expiryMonth, final String expiryYear, final String verification) {
    return new b_2(holder, number, expiryMonth, expiryYear, verification);
  }

  /** The description may be null. */
  public static PMPaymentParams b(final String currency, final int amount, final String description) {
    return new PaymentParamsImpl(currency, amount, description);
  }
}
