/*
 * Immutable carrier of the card data that TokenGenerator sends to the bridge. The constructor is
 * package-private, so code outside the package gets cards only through PMFactory.createCard. No
 * value is checked here.
 */
package com.belvivio.android.factory;

/**
 * A payment card: holder, number, expiry month ("MM"), expiry year ("YYYY") and verification code.
 */
public final class Card implements PaymentMethod {

  private final String holder;
  private final String number;
  private final String expiryMonth;
  private final String expiryYear;
  private final String verification;

  Card(final String holder, final String number, final String expiryMonth, final String expiryYear, final String verification) {
    this.holder = holder;
    this.number = number;
    this.expiryMonth = expiryMonth;
    this.expiryYear = expiryYear;
    this.verification = verification;
  }

  @Override
  public final String getHolder() {
    return holder;
  }

  @Override
  public final String getNumber() {
    return number;
  }

  @Override
  public final String getExpiryMonth() {
    return expiryMonth;
  }

  @Override
  public final String getExpiryYear() {
    return expiryYear;
  }

  /**
   * Not part of PaymentMethod, so TokenGenerator adds the verification code only after checking
   * that the method is a Card.
   */
  public final String getVerification() {
    return verification;
  }
}
