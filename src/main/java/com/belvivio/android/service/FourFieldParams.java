/*
 * Exposes four strings as a PaymentMethod, mapping first to the holder, second to the number,
 * third to the expiry month and fourth to the expiry year. The fields are public and mutable, and
 * the constructor stores the values as given without checks.
 */
package com.belvivio.android.service;

import com.belvivio.android.factory.PaymentMethod;

public final class FourFieldParams implements PaymentMethod {

  public String first;
  public String second;
  public String third;
  public String fourth;

  public FourFieldParams(final String first ,final String second, final String third, final String fourth) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  @Override
  public final String getHolder() {
    return first;
  }

  private void setFirst(final String first) {
    this.first = first;
  }

  @Override
  public final String getNumber() {
    return second;
  }

  private void setSecond(final String second) {
    this.second = second;
  }

  @Override
  public final String getExpiryMonth() {
    return third;
  }

  private void setThird(final String third) {
    this.third = third;
  }

  @Override
  public final String getExpiryYear() {
    return fourth;
  }

  private void setFourth(final String fourth) {
    this.fourth = fourth;
  }
}
