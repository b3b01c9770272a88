/*
 * Account data that TokenGenerator copies into the bridge request under its account.* keys.
 */
package com.belvivio.android.factory;

/**
 * An account to tokenise. The bridge takes its four values as holder, number, expiry month and
 * expiry year.
 */
public interface PaymentMethod {

  String getHolder();

  String getNumber();

  String getExpiryMonth();

  String getExpiryYear();
}
