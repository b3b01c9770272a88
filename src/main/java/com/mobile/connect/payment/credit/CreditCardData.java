/*
 * Read access to a card's holder, brand, number, expiry and security code, plus clearSensitive.
 */
package com.mobile.connect.payment.credit;

public interface CreditCardData {

    void clearSensitive();

    PWCreditCardType getCardType();

    String getNumber();

    String getYear();

    String getMonth();

    String getCvv();

    String getName();
}
