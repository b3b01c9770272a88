/* Stand-in for the outside card SDK's Transaction (com.oppwa.mobile.connect.provider): one payment to submit. */
package com.oppwa.mobile.connect.provider;

import com.oppwa.mobile.connect.payment.card.CardPaymentParams;

public class Transaction {

    private final CardPaymentParams paymentParams;

    public Transaction(CardPaymentParams paymentParams) {
        this.paymentParams = paymentParams;
    }

    public CardPaymentParams getPaymentParams() {
        return paymentParams;
    }
}
