/*
 * Checks three things. Accounts made by AccountFactory.createAccounts from payment params and a
 * token survive serializeAccounts followed by parseAccounts. Unreadable stored strings all fail
 * with one error code. TokenType puts a scheme prefix and a dot in front of a token id and reads
 * it back. Robolectric supplies android.util.Base64, which this test uses to build the stored
 * strings.
 */
package com.mobile.connect.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.mobile.connect.exception.PWError.ErrorCode;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.payment.credit.PWCreditCardType;
import com.mobile.connect.provider.TokenType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Saved accounts and the token helpers they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFactoryTest {

    private final PaymentParamsFactory factory = new DefaultPaymentParamsFactory();
    private final AccountSerializer serializer = new AccountFactory();

    @Test
    public void savedAccountsSurviveARoundTrip() {
        PWPaymentParams card = factory.createCreditCardTokenization("Jane Roe", PWCreditCardType.AMEX,
                "378282246310005", "2030", "07", "1234");
        PWPaymentParams debit = factory.createDirectDebitNationalParams(1, PWCurrency.EURO, "", "John Doe",
                "12345678", "37040044", "Sparkasse", "DE");
        List<PWAccount> accounts = new ArrayList<>(AccountFactory.createAccounts(AccountType.CREDIT_CARD,
                PWCreditCardType.AMEX, card, TokenType.buildToken("abc", card.getPaymentScheme())));
        accounts.addAll(AccountFactory.createAccounts(AccountType.DIRECT_DEBIT, null, debit,
                TokenType.buildToken("def", debit.getPaymentScheme())));

        List<PWAccount> read = serializer.parseAccounts(serializer.serializeAccounts(accounts));

        // An account prints as type, holder and number, and its token keeps the cc. or dd. prefix
        // through the round trip.
        assertEquals("AMEX, Jane Roe, 378282246310005 cc.abc", read.get(0) + " " + ((Account) read.get(0)).getToken());
        assertEquals("DIRECT_DEBIT, John Doe, 12345678 dd.def", read.get(1) + " " + ((Account) read.get(1)).getToken());
    }

    @Test
    public void unreadableStoredAccountsAreRejected() {
        String unknownType = "{\"accounts\":[{\"accountType\":\"PAYPAL\",\"digits\":\"1\",\"holder\":\"Jane Roe\",\"token\":\"t\"}]}";
        // Three stored forms are tried: Base64 JSON whose account has no fields, text that is not
        // Base64, and Base64 JSON with an unknown accountType. Each must fail with
        // ILLEGAL_STORED_ACCOUNT_FORMAT.
        for (String stored : new String[] {Base64.encodeToString("{\"accounts\":[{}]}".getBytes(), Base64.DEFAULT),
                "not base64!", Base64.encodeToString(unknownType.getBytes(), Base64.DEFAULT)}) {
            try {
                serializer.parseAccounts(stored);
                // fail throws an AssertionError, which the catch below does not take, so an input
                // that parses ends the test with that input as the message.
                fail(stored);
            } catch (PaymentException e) {
                assertEquals(ErrorCode.ILLEGAL_STORED_ACCOUNT_FORMAT, e.getError().getErrorCode());
            }
        }
    }

    @Test
    public void tokensCarryTheirScheme() {
        assertEquals("dc.42", TokenType.buildToken("42", PWPaymentScheme.DEBIT_CARD));
        // dd. reads back as the international direct debit scheme, so the token of the national
        // direct debit account above also maps to international.
        assertEquals(PWPaymentScheme.DIRECT_DEBIT_INTERNATIONAL, TokenType.schemeFromToken("dd.42"));
        assertEquals(PWPaymentScheme.CREDIT_CARD, TokenType.schemeFromToken("cc.42"));
        // An unknown prefix gives null rather than an exception.
        assertNull(TokenType.schemeFromToken("xx.42"));
        assertEquals("42", TokenType.stripPrefix("dc.42"));
    }
}
