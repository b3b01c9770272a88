/*
 * Checks DefaultPaymentParamsFactory. Each create method checks its fields and returns
 * PWPaymentParams, and CreditCardParams.forParams, CardDetails.wrap, AccountDirectDebit.of,
 * SepaDirectDebit.of and TokenParams.of read those params back as typed fields. A rejected field
 * throws PaymentException carrying an ErrorCode; it is thrown from inside a Runnable here, so it
 * must be unchecked. createTokenFromParams copies a params object's contact fields and criteria
 * onto new token params.
 */
package com.mobile.connect.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mobile.connect.exception.PWError.ErrorCode;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.payment.card.CardDetails;
import com.mobile.connect.payment.card.CardType;
import com.mobile.connect.payment.credit.CreditCardParams;
import com.mobile.connect.payment.credit.PWCreditCardType;
import com.mobile.connect.payment.directdebit.AccountDirectDebit;
import com.mobile.connect.payment.directdebit.SepaDirectDebit;
import com.mobile.connect.payment.token.TokenParams;

import org.junit.Test;

public class PaymentParamsFactoryTest {

    /**
     * A valid IBAN. The rejected cases below change its last digit, set its check digits to 00, or
     * insert dots.
     */
    private static final String IBAN = "DE89370400440532013000";

    private final PaymentParamsFactory factory = new DefaultPaymentParamsFactory();

    @Test
    public void buildsCardDirectDebitAndTokenParams() {
        // The arguments run amount, currency, a text, holder, card type, number, year, month and
        // CVV. The dashes in the number are dropped, as the next assert shows.
        CreditCardParams card = CreditCardParams.forParams(factory.createCreditCardParams(12.5, PWCurrency.EURO,
                "ride", "Jane Roe", PWCreditCardType.VISA, "4111-1111-1111-1111", "2030", "07", "123"));
        assertEquals("4111111111111111 07/2030 123", card.getNumber() + " " + card.getMonth() + "/" + card.getYear() + " " + card.getCvv());

        CardDetails debitCard = CardDetails.wrap(factory.createDebitCardParams(5, PWCurrency.EURO, "ride",
                "Jane Roe", CardType.MAESTRO, "6759649826438453", "2030", "07", null));
        assertEquals(CardType.MAESTRO, debitCard.getType());
        assertEquals("", debitCard.getCvv());

        AccountDirectDebit national = AccountDirectDebit.of(factory.createDirectDebitNationalParams(5, PWCurrency.EURO,
                "ride", "Jane Roe", "1234-5678", "370-400-44", "Sparkasse", "DE"));
        assertEquals("12345678 37040044 Sparkasse DE", national.getAccountNumber() + " " + national.getBankIdentifier()
                + " " + national.getBankName() + " " + national.getBankCountry());

        SepaDirectDebit sepa = SepaDirectDebit.of(factory.createDirectDebitInternationalParams(5, PWCurrency.EURO,
                "ride", "Jane Roe", IBAN, "COBADEFFXXX", "Commerzbank", "DE"));
        assertEquals(IBAN + " COBADEFFXXX Commerzbank DE", sepa.getIban() + " " + sepa.getBic() + " "
                + sepa.getBankName() + " " + sepa.getBankCountry());

        // The token is kept whole, prefix included, and the params take the TOKEN scheme.
        PWPaymentParams token = factory.createTokenParams(5, PWCurrency.EURO, "ride", "cc.abc");
        assertEquals(PWPaymentScheme.TOKEN, token.getPaymentScheme());
        assertEquals("cc.abc", TokenParams.of(token).getToken());
    }

    @Test
    public void fullSepaParamsTakeHolderIbanAndBicInTheirPlaces() {
        // The full form takes a bank identifier before the country. The assert checks that holder,
        // IBAN and BIC still come back from their own getters.
        SepaDirectDebit sepa = SepaDirectDebit.of(factory.createDirectDebitInternationalFullParams(5, PWCurrency.EURO,
                "ride", "Jane Roe", IBAN, "COBADEFFXXX", "Commerzbank", "37040044", "DE"));
        assertEquals("Jane Roe " + IBAN + " COBADEFFXXX", sepa.getName() + " " + sepa.getIban() + " " + sepa.getBic());
    }

    @Test
    public void rejectsInvalidFieldsWithTheirError() {
        // Changing only the last digit of the accepted 4111111111111111 is enough for the number
        // to be rejected.
        expect(ErrorCode.INVALID_ACCOUNT_NUMBER, () -> card("4111111111111112", "2030", "07", "123"));
        // A two-digit year and a one-digit month are rejected while 2030 and 07 pass, and a
        // two-digit CVV is too short for this VISA card.
        expect(ErrorCode.INVALID_EXPIRY_YEAR, () -> card("4111111111111111", "30", "07", "123"));
        expect(ErrorCode.INVALID_EXPIRY_MONTH, () -> card("4111111111111111", "2030", "7", "123"));
        expect(ErrorCode.INVALID_CVV, () -> card("4111111111111111", "2030", "07", "12"));
        expect(ErrorCode.INVALID_CVV, () -> factory.createDebitCardParams(5, PWCurrency.EURO, "", "Jane Roe",
                CardType.MAESTRO, "6759649826438453", "2030", "07", "12a"));
        expect(ErrorCode.EMPTY_ACCOUNT_HOLDER, () -> factory.createDirectDebitNationalParams(5, PWCurrency.EURO, "",
                "", "12345678", "37040044", "Sparkasse", "DE"));
        // A country name is rejected where the two-letter code DE passes.
        expect(ErrorCode.INVALID_COUNTRY_CODE, () -> factory.createDirectDebitNationalParams(5, PWCurrency.EURO, "",
                "Jane Roe", "12345678", "37040044", "Sparkasse", "Germany"));
        // This form reports a bad IBAN as INVALID_ACCOUNT_NUMBER, while the full form below
        // reports INVALID_IBAN.
        expect(ErrorCode.INVALID_ACCOUNT_NUMBER, () -> factory.createDirectDebitInternationalParams(5, PWCurrency.EURO,
                "", "Jane Roe", "DE89370400440532013001", "COBADEFFXXX", "Commerzbank", "DE"));
        // A six-character BIC is rejected where the eleven-character one passes.
        expect(ErrorCode.INVALID_BANK_NUMBER, () -> factory.createDirectDebitInternationalParams(5, PWCurrency.EURO,
                "", "Jane Roe", IBAN, "COBADE", "Commerzbank", "DE"));
        expect(ErrorCode.INVALID_IBAN, () -> factory.createDirectDebitInternationalFullParams(5, PWCurrency.EURO,
                "", "Jane Roe", "DE00370400440532013000", "COBADEFFXXX", "Commerzbank", "37040044", "DE"));
        // Dots are not dropped from an IBAN the way dashes are from card and account numbers, so
        // this spelling fails.
        expect(ErrorCode.INVALID_IBAN, () -> factory.createDirectDebitInternationalFullParams(5, PWCurrency.EURO,
                "", "Jane Roe", "DE89.3704.0044.0532.0130.00", "COBADEFFXXX", "Commerzbank", "37040044", "DE"));
        expect(ErrorCode.INVALID_CURRENCY, () -> factory.createGenericParams(5, null, ""));
        expect(ErrorCode.AMOUNT_NOT_POSITIVE, () -> factory.createGenericParams(-1, PWCurrency.EURO, ""));
    }

    @Test
    public void currencyCodesFindTheirCurrency() {
        assertEquals(PWCurrency.CUBA_PESO, PWCurrency.fromIdentifier("CUP"));
        assertEquals(PWCurrency.CUBA_CONVERTIBLE_PESO, PWCurrency.fromIdentifier("CUC"));
    }

    @Test
    public void copiedParamsKeepEachFieldUnderItsName() {
        PWPaymentParams params = factory.createGenericParams(5, PWCurrency.EURO, "ride");
        params.setCustomIdentifier("ab-12");
        params.setGivenName("Jane");
        params.setFamilyName("Roe");
        params.setStreet("Main St 1");
        params.setCity("Berlin");
        params.setZip("10115");
        params.setAddressState("BE");
        params.setCountry("DE");
        params.setEmail("jane@example.org");
        params.setIp("10.0.0.1");
        params.putParam("orderId", "7");
        PWPaymentParams copy = factory.createTokenFromParams(params, "cc.abc");
        // The dash in ab-12 is gone after the copy, whether the setter or createTokenFromParams
        // drops it. The criteria entry set with putParam is copied under its key.
        assertEquals("ab12 Jane Roe Main St 1 Berlin 10115 BE DE jane@example.org 10.0.0.1 7",
                copy.getCustomIdentifier() + " " + copy.getGivenName() + " " + copy.getFamilyName() + " "
                        + copy.getStreet() + " " + copy.getCity() + " " + copy.getZip() + " " + copy.getAddressState()
                        + " " + copy.getCountry() + " " + copy.getEmail() + " " + copy.getIp() + " "
                        + copy.getCriteria().get("orderId"));
    }

    /**
     * Only the exception matters here; the created params are discarded.
     */
    private void card(String number, String year, String month, String cvv) {
        factory.createCreditCardParams(5, PWCurrency.EURO, "", "Jane Roe", PWCreditCardType.VISA, number, year, month, cvv);
    }

    /**
     * The AssertionError from fail is not a PaymentException, so it passes through the catch and
     * fails the test. A PaymentException with another code fails the assert instead.
     */
    private static void expect(ErrorCode code, Runnable call) {
        try {
            call.run();
            fail("expected " + code);
        } catch (PaymentException e) {
            assertEquals(code, e.getError().getErrorCode());
        }
    }
}
