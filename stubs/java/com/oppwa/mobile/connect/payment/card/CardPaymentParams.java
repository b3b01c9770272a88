/*
 * Stand-in for the outside card SDK's CardPaymentParams (com.oppwa.mobile.connect.payment.card):
 * the card to pay with against a checkout, with the checks the stand-in ConnectService applies.
 */
package com.oppwa.mobile.connect.payment.card;

import com.cyridor.stubs.CardNumbers;
import java.util.Calendar;

public class CardPaymentParams {

    private final String checkoutId;
    private final String paymentBrand;
    private final String number;
    private final String holder;
    private final String expiryMonth;
    private final String expiryYear;
    private final String cvv;

    /**
     * This constructor never throws, unlike the SDK's CardPaymentParams, which throws
     * PaymentException for a malformed parameter; here the check waits until invalidParameter()
     * runs at submission.
     */
    public CardPaymentParams(String checkoutId, String paymentBrand, String number, String holder,
                             String expiryMonth, String expiryYear, String cvv) {
        this.checkoutId = checkoutId;
        this.paymentBrand = paymentBrand;
        this.number = number;
        this.holder = holder;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvv = cvv;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    /**
     * The first parameter that is not well-formed, or null when all are: a checkout id, a brand,
     * a holder, a 12 to 19 digit number passing the Luhn check, an "MM" month and a "YYYY" year
     * not past, and no CVV or one of 3 or 4 digits.
     */
    public String invalidParameter() {
        if (checkoutId == null || !checkoutId.matches("[A-Za-z0-9.\\-]+")) {
            return "checkout id";
        }
        if (paymentBrand == null || !paymentBrand.matches("[A-Z_]+")) {
            return "payment brand";
        }
        if (holder == null || holder.trim().isEmpty()) {
            return "holder";
        }
        if (!CardNumbers.isWellFormed(number)) {
            return "card number";
        }
        if (expiryMonth == null || !expiryMonth.matches("0[1-9]|1[0-2]")) {
            return "expiry month";
        }
        Calendar now = Calendar.getInstance();
        if (expiryYear == null || !expiryYear.matches("[0-9]{4}") || Integer.parseInt(expiryYear) * 12
                + Integer.parseInt(expiryMonth) < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
            return "expiry";
        }
        if (cvv != null && !cvv.isEmpty() && !cvv.matches("[0-9]{3,4}")) {
            return "cvv";
        }
        return null;
    }
}
