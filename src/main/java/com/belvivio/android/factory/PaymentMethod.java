package com.belvivio.android.factory;

/**
 * An account to tokenise. The bridge takes its four values as holder, number, expiry month and
 * expiry year.
 */
public interface PaymentMethod {

  String getFirst();

  String getSecond();

  String getThird();

  String getFourth();
}
