package com.mobile.connect.payment;

import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.payment.card.CardType;
import com.mobile.connect.payment.credit.PWCreditCardType;

/**
 * A {@link PaymentParamsFactory} is a convenience factory to create
 * {@link com.mobile.connect.payment.PWPaymentParams} objects.
 */
public interface PaymentParamsFactory {

    /**
     * Create an instance of {@link PWPaymentParams} with a scheme of
     * {@link PWPaymentScheme#GENERIC}.
     * 
     * @param amount
     *            The amount of the transaction.
     * @param currency
     *            The payment currency.
     * @param description
     *            The description of the transaction.
     * @return The created instance.
     * @throws PaymentException
     */
    PWPaymentParams createGenericParams(final double amount,
            final PWCurrency currency, final String description)
            throws PaymentException;

    /**
     * Create an instance of {@link PWPaymentParams} with a scheme of
     * {@link com.mobile.connect.payment.PWPaymentScheme#CREDIT_CARD}.
     * 
     * @param amount
     *            The amount of the transaction.
     * @param currency
     *            The payment currency.
     * @param description
     *            The description of the transaction.
     * @param cardHolder
     *            The name of the card holder.
     * @param creditCardType
     *            The credit card type.
     * @param cardNumber
     *            The credit card number.
     * @param expiryYear
     *            the card expiry year
     * @param expiryMonth
     *            the card expiry month.
     * @param cvv
     *            The credit card CVV.
     * @return The created instance.
     * @throws PaymentException
     *             if the input credit card parameters are not valid.
     */
    PWPaymentParams createCreditCardParams(final double amount,
            final PWCurrency currency, final String description,
            final String cardHolder, final PWCreditCardType creditCardType,
            final String cardNumber, final String expiryYear,
            final String expiryMonth, final String cvv)
            throws PaymentException;

    /**
     * Create an instance of PWPaymentParams with a scheme of PWPaymentScheme#CREDIT_CARD. The
     * payment parameters are provided as base: amount, currency and subject are taken from
     * payParam and checked again, and the card fields come from the remaining arguments. The
     * parameters are payParam (the payment params provided as base), cardHolder (the name of the
     * card holder), creditCardType (the credit card type), cardNumber (the credit card number),
     * expiryYear (the card expiry year), expiryMonth (the card expiry month) and cvv (the card
     * CVV). It returns the created instance. It throws PaymentException if the base params
     * or the input credit card parameters are not valid.
     */
    PWPaymentParams createCreditCardFromParams(final PWPaymentParams payParam,
                                               final String cardHolder,
                                               final PWCreditCardType creditCardType,
                                               final String cardNumber,
                                               final String expiryYear,
                                               final String expiryMonth,
                                               final String cvv)
            throws PaymentException;

    /**
     * Create an instance of {@link PWPaymentParams} with a scheme of
     * {@link com.mobile.connect.payment.PWPaymentScheme#BLANK_CREDIT_CARD}.
     * 
     * @param amount
     *            The amount of the transaction.
     * @param currency
     *            The payment currency.
     * @param description
     *            The description of the transaction.
     * @return The created instance.
     * @throws PaymentException
     *             if the input blank credit card parameters are not valid.
     */
    PWPaymentParams createBlankCreditCardParams(final double amount,
                                                final PWCurrency currency,
                                                final String description) throws PaymentException;

    /**
     * Create an instance of {@link PWPaymentParams} with a scheme of
     * {@link com.mobile.connect.payment.PWPaymentScheme#DEBIT_CARD}.
     * 
     * @param amount
     *            The amount of the transaction.
     * @param currency
     *            The payment currency.
     * @param description
     *            The description of the transaction.
     * @param cardHolder
     *            The name of the card holder.
     * @param cardType
     *            The debit card card scheme.
     * @param cardNumber
     *            The debit card number.
     * @param expiryYear
     *            the debit card expiry year
     * @param expiryMonth
     *            the debit card expiry month.
     * @param cvv
     *            The debit card CVV.
     * @return The created instance.
     * @throws PaymentException
     *             if the input debit card parameters are not valid.
     */
    PWPaymentParams createDebitCardParams(final double amount,
            final PWCurrency currency, final String description,
            final String cardHolder, final CardType cardType,
            final String cardNumber, final String expiryYear,
            final String expiryMonth, final String cvv)
            throws PaymentException;

    /**
     * Create an instance of {@link PWPaymentParams} with a scheme of
     * {@link PWPaymentScheme#DEBIT_CARD}. The payment parameters are
     * provided as base.
     *
     * @param payParam
     *            The payment params
     * @param cardHolder
     *            The name of the card holder.
     * @param cardType
     *            The debit card card scheme.
     * @param cardNumber
     *            The debit card number.
     * @param expiryYear
     *            the debit card expiry year
     * @param expiryMonth
     *            the debit card expiry month.
     * @param cvv
     *            The debit card CVV.
     * @return The created instance.
     * @throws PaymentException
     *             if the input debit card parameters are not valid.
     */
    PWPaymentParams createDebitCardFromParams(final PWPaymentParams payParam,
                                               final String cardHolder,
                                               final CardType cardType,
                                               final String cardNumber,
                                               final String expiryYear,
                                               final String expiryMonth,
                                               final String cvv)
            throws PaymentException;

    /**
     * Create an instance of {@link PWPaymentParams} with a scheme of
     * {@link com.mobile.connect.payment.PWPaymentScheme#BLANK_DEBIT_CARD}.
     * 
     * @param amount
     *            The amount of the transaction.
     * @param currency
     *            The payment currency.
     * @param description
     *            The description of the transaction.
     * @return The created instance.
     * @throws PaymentException
     *             if the input blank debit card parameters are not valid.
     */
    PWPaymentParams createBlankDebitCardParams(final double amount,
                                                final PWCurrency currency,
                                                final String description) throws PaymentException;

    /**
     * Create an instance of {@link PWPaymentParams} with a scheme of
     * {@link com.mobile.connect.payment.PWPaymentScheme#DIRECT_DEBIT_NATIONAL}
     * .
     * 
     * @param amount
     *            The amount of the transaction.
     * @param currency
     *            The payment currency.
     * @param description
     *            The description of the transaction.
     * @param accountHolder
     *            The name of the account holder.
     * @param accountNumber
     *            The account number.
     * @param accountBankCode
     *            The account's bank code.
     * @param accountBankName
     *            The account's bank name.
     * @param accountBankCountry
     *            The account's bank country.
     * @return The created instance.
     * @throws PaymentException
     *             if the input direct debit national parameters are not valid.
     */
    PWPaymentParams createDirectDebitNationalParams(final double amount,
            final PWCurrency currency, final String description,
            final String accountHolder, final String accountNumber,
            final String accountBankCode, final String accountBankName,
            final String accountBankCountry) throws PaymentException;

    /**
     * Create an instance of {@link PWPaymentParams} with a scheme of
     * {@link PWPaymentScheme#DIRECT_DEBIT_NATIONAL} . The
     * payment parameters are provided as base.
     *
     * @param payParam
     *            The payment provided as base.
     * @param accountHolder
     *            The name of the account holder.
     * @param accountNumber
     *            The account number.
     * @param accountBankCode
     *            The account bank code.
     * @param accountBankName
     *            The account's bank name.
     * @param accountBankCountry
     *            The account's bank country.
     * @return The created instance.
     * @throws PaymentException
     *             if the input direct debit national parameters are not valid.
     */
    PWPaymentParams createDirectDebitNationalFromParams(
                                               PWPaymentParams payParam,
                                               final String accountHolder,
                                               final String accountNumber,
                                               final String accountBankCode,
                                               final String accountBankName,
                                               final String accountBankCountry) throws PaymentException;

    /**
     * Create an instance of {@link PWPaymentParams} with a scheme of
     * {@link PWPaymentScheme#BLANK_DIRECT_DEBIT_NATIONAL}.
     * 
     * @param amount
     *            The amount of the transaction.
     * @param currency
     *            The payment currency.
     * @param description
     *            The description of the transaction.
     * @return The created instance.
     * @throws PaymentException
     *             if the input blank direct debit national parameters are not
     *             valid.
     */
    PWPaymentParams createBlankDirectDebitNationalParams(final double amount,
                                                         final PWCurrency currency,
                                                         final String description) throws PaymentException;

    /**
     * Create an instance of {@link PWPaymentParams} with a scheme of
     * {@link PWPaymentScheme#DIRECT_DEBIT_INTERNATIONAL}.
     * 
     * @param amount
     *            The amount of the transaction.
     * @param currency
     *            The payment currency.
     * @param description
     *            The description of the transaction.
     * @param accountHolder
     *            The name of the account holder.
     * @param accountIban
     *            The IBAN of the account.
     * @param accountBic
     *            The BIC of the account.
     * @param accountBankName
     *            The account's bank name.
     * @param accountBankCountry
     *            The account's bank country.
     * @return The created instance.
     * @throws PaymentException
     *             if the input direct debit international parameters are not
     *             valid.
     */
    PWPaymentParams createDirectDebitInternationalParams(
            final double amount, final PWCurrency currency,
            final String description, final String accountHolder,
            final String accountIban, final String accountBic,
            final String accountBankName, final String accountBankCountry)
            throws PaymentException;

    /**
     * Create an instance of {@link PWPaymentParams} with a scheme of
     * {@link PWPaymentScheme#DIRECT_DEBIT_INTERNATIONAL} that also carries
     * the account's bank code.
     *
     * @param amount
     *            The amount of the transaction.
     * @param currency
     *            The payment currency.
     * @param description
     *            The description of the transaction.
     * @param accountHolder
     *            The name of the account holder.
     * @param accountIban
     *            The IBAN of the account.
     * @param accountBic
     *            The BIC of the account.
     * @param accountBankName
     *            The account's bank name.
     * @param accountBankCode
     *            The account's bank code.
     * @param accountBankCountry
     *            The account's bank country.
     * @return The created instance.
     * @throws PaymentException
     *             if the input direct debit international parameters are not
     *             valid.
     */
    PWPaymentParams createDirectDebitInternationalFullParams(
            final double amount, final PWCurrency currency,
            final String description, final String accountHolder,
            final String accountIban, final String accountBic,
            final String accountBankName, final String accountBankCode,
            final String accountBankCountry) throws PaymentException;

    /**
     * Create an instance of {@link PWPaymentParams} with a scheme of
     * {@link PWPaymentScheme#BLANK_DIRECT_DEBIT_INTERNATIONAL}.
     * 
     * @param amount
     *            The amount of the transaction.
     * @param currency
     *            The payment currency.
     * @param description
     *            The description of the transaction.
     * @return The created instance.
     * @throws PaymentException
     *             if the input blank direct debit international parameters are
     *             not valid.
     */
    PWPaymentParams createBlankDirectDebitInternationalParams(
                                                              final double amount, final PWCurrency currency,
                                                              final String description) throws PaymentException;

    /**
     * Create an instance of {@link PWPaymentParams} with a scheme of
     * {@link PWPaymentScheme#DIRECT_DEBIT_INTERNATIONAL}. The
     * payment parameters are provided as base.
     *
     * @param payParam
     *            The payment provided as base.
     * @param accountHolder
     *            The name of the account holder.
     * @param accountIban
     *            The IBAN of the account.
     * @param accountBic
     *            The BIC of the account.
     * @param accountBankName
     *            The account's bank name.
     * @param accountBankCountry
     *            The account's bank country.
     * @return The created instance.
     * @throws PaymentException
     *             if the input direct debit international parameters are not
     *             valid.
     */
    PWPaymentParams createDirectDebitInternationalFromParams(
                                                             PWPaymentParams payParam,
                                                             final String accountHolder,
                                                             final String accountIban,
                                                             final String accountBic,
                                                             final String accountBankName,
                                                             final String accountBankCountry) throws PaymentException;

    /**
     * Create an instance of {@link PWPaymentParams} with a scheme of
     * {@link PWPaymentScheme#TOKEN}.
     * 
     * @param tokenValue
     *            The token used to identify the account.
     * @param amount
     *            The amount of the transaction.
     * @param currency
     *            The payment currency.
     * @param description
     *            The description of the transaction.
     * @return The created instance.
     * @throws PaymentException
     *             if the input token parameters are not valid.
     */
    PWPaymentParams createTokenPayment(final String tokenValue,
            final double amount, final PWCurrency currency,
            final String description) throws PaymentException;

    /**
     * Create an instance of {@link PWPaymentParams} with a scheme of
     * {@link PWPaymentScheme#TOKEN}.
     * 
     * @param paymentParams
     *            The currently valid params to convert to a Token.
     * @param tokenValue
     *            The token used to identify the account.
     * @return The created instance.
     * @throws PaymentException
     *             if the input token value is not valid.
     */
    PWPaymentParams createTokenFromParams(
                                          final PWPaymentParams paymentParams, final String tokenValue)
            throws PaymentException;

    /**
     * Create an instance of {@link PWPaymentParams} with a scheme of
     * {@link PWPaymentScheme#TOKEN}.
     * 
     * @param tokenValue
     *            The token used to identify the account.
     * @param amount
     *            The amount of the transaction.
     * @param currency
     *            The payment currency.
     * @param description
     *            The description of the transaction.
     * @return The created instance.
     * @throws PaymentException
     *             if the input token parameters are not valid.
     */
    PWPaymentParams createTokenParams(final double amount,
            final PWCurrency currency, final String description,
            final String tokenValue) throws PaymentException;

    /**
     * Create a desired location with a valid latitude and longitude pair.
     * 
     * @param latitude
     *            The latitude of the location
     * @param longitude
     *            The longitude of the location
     * @param accuracy
     *            The accuracy in meters of the location.
     * @return The desired instance.
     */
    PWPaymentLocation createLocation(final double latitude,
            final double longitude, final int accuracy);

    /**
     * Used to create a {@link PWPaymentParams} instance that describes how to
     * tokenize a {@link PWPaymentScheme#CREDIT_CARD}.
     * 
     * @param cardHolder
     *            The name of the card holder.
     * @param creditCardType
     *            The credit card type.
     * @param cardNumber
     *            The credit card number.
     * @param expiryYear
     *            the credit card expiry year
     * @param expiryMonth
     *            the credit card expiry month.
     * @param cvv
     *            The credit card CVV.
     * @return The created instance.
     * @throws PaymentException
     *             if the input credit card parameters are not valid.
     */
    PWPaymentParams createCreditCardTokenization(final String cardHolder,
            final PWCreditCardType creditCardType, final String cardNumber,
            final String expiryYear, final String expiryMonth, final String cvv)
            throws PaymentException;

    /**
     * Used to create a {@link PWPaymentParams} instance that describes how to
     * tokenize a {@link PWPaymentScheme#DEBIT_CARD}.
     *
     * @param cardHolder
     *            The name of the card holder.
     * @param cardType
     *            The debit card scheme.
     * @param cardNumber
     *            The debit card number.
     * @param expiryYear
     *            the debit card expiry year
     * @param expiryMonth
     *            the debit card expiry month.
     * @param cvv
     *            The debit card CVV.
     * @return The created instance.
     * @throws PaymentException
     *             if the input debit card parameters are not valid.
     */
    PWPaymentParams createDebitCardTokenization(final String cardHolder,
                                                final CardType cardType, final String cardNumber,
                                                final String expiryYear, final String expiryMonth, final String cvv)
            throws PaymentException;

    /**
     * Used to create a {@link PWPaymentParams} instance that describes how to
     * tokenize a direct debit account including its bank code. The created
     * params have a scheme of {@link PWPaymentScheme#DIRECT_DEBIT_INTERNATIONAL}.
     * 
     * @param accountHolder
     *            The name of the account holder.
     * @param accountNumber
     *            The account number.
     * @param accountBic
     *            The account BIC.
     * @param accountBankName
     *            The account's bank name.
     * @param accountBankCode
     *            The account bank code.
     * @param accountBankCountry
     *            The account's bank country.
     * @return The created instance.
     * @throws PaymentException
     *             if the input direct debit parameters are not valid.
     */
    PWPaymentParams createDirectDebitNationalTokenization(
            final String accountHolder, final String accountNumber,
            final String accountBic, final String accountBankName,
            final String accountBankCode,
            final String accountBankCountry) throws PaymentException;

    /**
     * Used to create a {@link PWPaymentParams} instance that describes how to
     * tokenize a {@link PWPaymentScheme#DIRECT_DEBIT_INTERNATIONAL}.
     * 
     * @param accountHolder
     *            The name of the account holder.
     * @param accountIban
     *            The account IBAN.
     * @param accountBic
     *            The account BIC.
     * @param accountBankName
     *            The account's bank name.
     * @return The created instance.
     * @throws PaymentException
     *             if the input direct debit international parameters are not
     *             valid.
     */
    PWPaymentParams createDirectDebitTokenization(final String accountHolder,
            final String accountIban, final String accountBic,
            final String accountBankName) throws PaymentException;

}
