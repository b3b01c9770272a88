/*
 * Builds payment params for each payment method by constructing a PaymentParams with the matching
 * scheme. Where the method carries account or card data, the new object is handed to a helper
 * (CreditCardParams, CardDetails, AccountDirectDebit, SepaDirectDebit or TokenParams) that
 * receives the method's fields. Methods come in three shapes: from amount, currency and
 * description; from an existing params object, whose amount, currency, subject and generic fields
 * the PaymentParams copy constructor takes over; and blank ones with no details. The tokenization
 * methods delegate to the plain builders with a fixed amount of 0.01 EURO. Each cast to
 * PaymentParams holds because the object was created as one just before.
 */
package com.mobile.connect.payment;

import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.payment.card.CardDetails;
import com.mobile.connect.payment.card.CardType;
import com.mobile.connect.payment.credit.CreditCardParams;
import com.mobile.connect.payment.credit.PWCreditCardType;
import com.mobile.connect.payment.directdebit.AccountDirectDebit;
import com.mobile.connect.payment.directdebit.SepaDirectDebit;
import com.mobile.connect.payment.token.TokenParams;

/**
 * {@link PaymentParamsFactory}
 */
public class DefaultPaymentParamsFactory implements PaymentParamsFactory {

    /**
     * No method-specific fields; the PaymentParams constructor alone validates, rejecting a
     * negative or NaN amount and a null currency, and cuts the description to 100 characters.
     */
    @Override
    public PWPaymentParams createGenericParams(double amount, PWCurrency currency,
            String description) throws PaymentException {
        return new PaymentParams(amount, currency,
                PWPaymentScheme.GENERIC, description);
    }

    @Override
    public PWPaymentParams createCreditCardParams(double amount,
            PWCurrency currency, String description, String cardHolder,
            PWCreditCardType creditCardType, String cardNumber, String expiryYear,
            String expiryMonth, String cvv) throws PaymentException {
        // The object is built, and so amount and currency are validated, before any card field is
        // passed on; an invalid amount fails with PaymentException without CreditCardParams being
        // called.
        PWPaymentParams paymentParams = new PaymentParams(amount,
                currency, PWPaymentScheme.CREDIT_CARD, description);

        CreditCardParams.createCard((PaymentParams) paymentParams, cardHolder, creditCardType, cardNumber, expiryYear, expiryMonth,
                             cvv);
        return paymentParams;
    }

    @Override
    public PWPaymentParams createCreditCardFromParams(final PWPaymentParams payParam,
                                                       final String cardHolder,
                                                       final PWCreditCardType creditCardType,
                                                       final String cardNumber,
                                                       final String expiryYear,
                                                       final String expiryMonth,
                                                       final String cvv) throws PaymentException {
        // The copy constructor re-runs the amount and currency checks on payParam's values and
        // carries over location, capture method, custom identifier, the generic customer fields
        // and the criteria map. It does not carry over payParam's other params entries, so earlier
        // card or account entries do not reach the result.
        PWPaymentParams paymentParams = new PaymentParams(payParam, PWPaymentScheme.CREDIT_CARD);
        CreditCardParams.createCard((PaymentParams) paymentParams, cardHolder, creditCardType, cardNumber, expiryYear, expiryMonth,
                             cvv);
        return paymentParams;
    }



    /**
     * Blank variants set only the scheme; no holder, number or bank data is attached.
     */
    @Override
    public PWPaymentParams createBlankCreditCardParams(double amount,
            PWCurrency currency, String description) throws PaymentException {
        return new PaymentParams(amount, currency,
                PWPaymentScheme.BLANK_CREDIT_CARD, description);
    }

    @Override
    public PWPaymentParams createDirectDebitNationalParams(double amount,
            PWCurrency currency, String description, String accountHolder,
            String accountNumber, String accountBankCode,
            String accountBankName, String accountBankCountry)
            throws PaymentException {
        PWPaymentParams paymentParams = new PaymentParams(amount,
                currency, PWPaymentScheme.DIRECT_DEBIT_NATIONAL, description);
        // AccountDirectDebit.populate takes bank country before bank name, the reverse of this
        // method's parameter order, so the two arguments appear swapped here; keep that order if
        // either signature changes.
        AccountDirectDebit.populate((PaymentParams) paymentParams, accountHolder, accountNumber,
                                    accountBankCode, accountBankCountry, accountBankName);
        return paymentParams;
    }

    @Override
    public PWPaymentParams createDirectDebitNationalFromParams(PWPaymentParams paymentParams,
                                                               final String accountHolder,
                                                               final String accountNumber,
                                                               final String accountBankCode,
                                                               final String accountBankName,
                                                               final String accountBankCountry) throws PaymentException {
        // Same copy-then-populate path as createCreditCardFromParams, with the same
        // country-before-name order for the helper.
        PWPaymentParams result = new PaymentParams(paymentParams, PWPaymentScheme.DIRECT_DEBIT_NATIONAL);
        AccountDirectDebit.populate((PaymentParams) result, accountHolder, accountNumber,
                accountBankCode, accountBankCountry, accountBankName);
        return result;
    }

    @Override
    public PWPaymentParams createBlankDirectDebitNationalParams(double amount,
            PWCurrency currency, String description) throws PaymentException {
        return new PaymentParams(amount, currency,
                PWPaymentScheme.BLANK_DIRECT_DEBIT_NATIONAL, description);
    }

    @Override
    public PWPaymentParams createDirectDebitInternationalParams(double amount,
                                                                PWCurrency currency, String description,
                                                                String accountHolder, String accountIban, String accountBic,
                                                                String accountBankName, String accountBankCountry)
            throws PaymentException {
        PWPaymentParams paymentParams = new PaymentParams(amount,
                currency, PWPaymentScheme.DIRECT_DEBIT_INTERNATIONAL,
                description);
        // SepaDirectDebit.populate also expects bank country before bank name, after holder, IBAN
        // and BIC.
        SepaDirectDebit.populate((PaymentParams) paymentParams, accountHolder,
                                 accountIban, accountBic, accountBankCountry, accountBankName);
        return paymentParams;
    }

    @Override
    public PWPaymentParams createDirectDebitInternationalFromParams(PWPaymentParams paymentParams,
                                                                    final String accountHolder,
                                                                    final String accountIban,
                                                                    final String accountBic,
                                                                    final String accountBankName,
                                                                    final String accountBankCountry)
            throws PaymentException {
        PWPaymentParams result = new PaymentParams(paymentParams, PWPaymentScheme.DIRECT_DEBIT_INTERNATIONAL);
        // Copies the base as described for createCreditCardFromParams, then fills the SEPA fields
        // in the same order as createDirectDebitInternationalParams.
        SepaDirectDebit.populate((PaymentParams)result, accountHolder,
                accountIban, accountBic, accountBankCountry, accountBankName);
        return result;
    }

    @Override
    public PWPaymentParams createBlankDirectDebitInternationalParams(
            double amount, PWCurrency currency, String description)
            throws PaymentException {
        return new PaymentParams(amount, currency,
                PWPaymentScheme.BLANK_DIRECT_DEBIT_INTERNATIONAL,
                description);
    }

    @Override
    public PWPaymentParams createDirectDebitInternationalFullParams(
                                                                        double amount, PWCurrency currency, String description,
                                                                        String accountHolder, String accountIban,
                                                                        String accountBic, String accountBankName,
                                                                        String accountBankCode,
                                                                        String accountBankCountry) throws PaymentException {

        PWPaymentParams paymentParams = new PaymentParams(amount,
                                                                                     currency, PWPaymentScheme.DIRECT_DEBIT_INTERNATIONAL,
                                                                                     description);

        // populateWithBank has its own argument order: IBAN and BIC come before the holder,
        // followed by bank name, bank code and bank country.
        SepaDirectDebit.populateWithBank((PaymentParams) paymentParams, accountIban,
                                         accountBic, accountHolder, accountBankName, accountBankCode, accountBankCountry);
        return paymentParams;
    }

    @Override
    public PWPaymentParams createDirectDebitNationalTokenization(
                                                                 String accountHolder, String accountNumber,
                                                                 String accountBic, String accountBankName,
                                                                 String accountBankCode,
                                                                 String accountBankCountry) throws PaymentException {
        // Delegates with 0.01 EURO and a fixed description. The account number is passed in the
        // IBAN position, so the result has scheme DIRECT_DEBIT_INTERNATIONAL and is filled by
        // populateWithBank.
        return createDirectDebitInternationalFullParams(0.01, PWCurrency.EURO, "direct debit tokenization",
                                                        accountHolder, accountNumber, accountBic, accountBankName, accountBankCode,
                                                        accountBankCountry);
    }

    @Override
    public PWPaymentLocation createLocation(double latitude, double longitude,
                                     int accuracy) {
        // Unlike the params builders this declares no PaymentException; the values go straight to
        // the PaymentLocation constructor.
        return new PaymentLocation(latitude, longitude, accuracy);
    }

    @Override
    public PWPaymentParams createTokenPayment(String tokenValue, double amount,
            PWCurrency currency, String description) throws PaymentException {
        // createTokenPayment and createTokenParams build the same TOKEN params and differ only in
        // where tokenValue sits in the argument list.
        PWPaymentParams paymentParams = new PaymentParams(amount,
                currency, PWPaymentScheme.TOKEN, description);
        TokenParams.setToken((PaymentParams)paymentParams, tokenValue);
        return paymentParams;
    }

    @Override
    public PWPaymentParams createTokenParams(double amount,
            PWCurrency currency, String description, String tokenValue) throws PaymentException {
        PWPaymentParams paymentParams = new PaymentParams(amount,
                currency, PWPaymentScheme.TOKEN, description);
        TokenParams.setToken((PaymentParams)paymentParams, tokenValue);
        return paymentParams;
    }

    @Override
    public PWPaymentParams createTokenFromParams(PWPaymentParams paymentParams,
            String tokenValue) throws PaymentException {
        // The base's amount, currency and subject are reused. For example, converting a 25.00 EURO
        // credit card payment to TOKEN keeps 25.00 EURO while the card entries are left behind.
        PWPaymentParams result = new PaymentParams(paymentParams,
                PWPaymentScheme.TOKEN);
        TokenParams.setToken((PaymentParams)result, tokenValue);
        return result;
    }

    @Override
    public PWPaymentParams createCreditCardTokenization(String cardHolder,
            PWCreditCardType creditCardType, String cardNumber, String expiryYear,
            String expiryMonth, String cvv) throws PaymentException {
        // Tokenization uses a fixed 0.01 EURO amount with an empty description; the card fields go
        // through the same createCard call as a real payment.
        return createCreditCardParams(0.01, PWCurrency.EURO, "",
                cardHolder, creditCardType, cardNumber, expiryYear, expiryMonth,
                cvv);
    }

    @Override
    public PWPaymentParams createDirectDebitTokenization(
            String accountHolder, String accountIban, String accountBic,
            String accountBankName) throws PaymentException {
         // Routes through the international builder with 0.01 EURO, an empty description and an
         // empty bank country.
         return createDirectDebitInternationalParams(0.01, PWCurrency.EURO,
                 "", accountHolder, accountIban, accountBic, accountBankName, "");
    }

    @Override
    public PWPaymentParams createBlankDebitCardParams(double amount, PWCurrency currency, String description)
            throws PaymentException {
        return new PaymentParams(amount, currency, PWPaymentScheme.BLANK_DEBIT_CARD,
                                 description);
    }

    @Override
    public PWPaymentParams createDebitCardParams(final double amount,
                                                  final PWCurrency currency,
                                                  final String description,
                                                  final String cardHolder,
                                                  final CardType cardType,
                                                  final String cardNumber,
                                                  final String expiryYear,
                                                  final String expiryMonth,
                                                  final String cvv) throws PaymentException {
        PWPaymentParams paymentParams = new PaymentParams(amount, currency, PWPaymentScheme.DEBIT_CARD,
                                 description);

        // Debit cards take a CardType and are filled by CardDetails, whereas credit cards use
        // PWCreditCardType and CreditCardParams.
        CardDetails.populate((PaymentParams) paymentParams, cardHolder, cardType, cardNumber, expiryYear, expiryMonth,
                             cvv);

        return paymentParams;
    }

    @Override
    public PWPaymentParams createDebitCardTokenization(final String cardHolder,
                                            final CardType cardType, final String cardNumber,
                                            final String expiryYear, final String expiryMonth, final String cvv) throws PaymentException {

        // Same fixed 0.01 EURO and empty description as the credit card tokenization.
        return createDebitCardParams(0.01, PWCurrency.EURO, "", cardHolder, cardType,
                                      cardNumber, expiryYear, expiryMonth, cvv);
    }

    @Override
    public PWPaymentParams createDebitCardFromParams(final PWPaymentParams payParam,
                                                      final String cardHolder,
                                                      final CardType cardType,
                                                      final String cardNumber,
                                                      final String expiryYear,
                                                      final String expiryMonth,
                                                      final String cvv)
            throws PaymentException {
        // Copies payParam as in createCreditCardFromParams, then attaches debit card details under
        // scheme DEBIT_CARD.
        PWPaymentParams paymentParams = new PaymentParams(payParam, PWPaymentScheme.DEBIT_CARD);
        CardDetails.populate((PaymentParams) paymentParams, cardHolder, cardType, cardNumber, expiryYear, expiryMonth,
                             cvv);
        return paymentParams;
    }

}
