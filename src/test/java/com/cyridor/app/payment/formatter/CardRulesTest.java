/*
 * Checks card type detection and full card validation without Android. CardType.fromNumber picks
 * the type from a number's prefix and length, but only among the accepted types passed in.
 * CardValidator.isValidCard needs the holder, number, expiry, security code and type all to pass,
 * and it judges the expiry against the current month.
 */
package com.cyridor.app.payment.formatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyridor.app.payment.formatter.CardTypeParser.CardType;

import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashSet;

import org.junit.Test;

public class CardRulesTest {

    /**
     * With every card type accepted, the number alone decides the result wherever this set is
     * passed.
     */
    private static final HashSet<CardType> ALL = new HashSet<>(EnumSet.allOf(CardType.class));

    @Test
    public void typeComesFromPrefixAndLengthAmongTheAcceptedOnes() {
        // Spaces between digit groups are accepted, and both the 13-digit and the 16-digit number
        // count as Visa.
        assertEquals(CardType.Visa, CardType.fromNumber("4111 1111 1111 1111", ALL));
        assertEquals(CardType.Visa, CardType.fromNumber("4222222222222", ALL));
        assertEquals(CardType.MasterCard, CardType.fromNumber("5555555555554444", ALL));
        assertEquals(CardType.MasterCard, CardType.fromNumber("2221000000000009", ALL));
        assertEquals(CardType.AmericanExpress, CardType.fromNumber("378282246310005", ALL));
        assertEquals(CardType.Discover, CardType.fromNumber("6011111111111117", ALL));
        assertEquals(CardType.Discover, CardType.fromNumber("6500000000000002", ALL));
        assertEquals(CardType.JCB, CardType.fromNumber("3530111333300000", ALL));
        assertEquals(CardType.DinersClub, CardType.fromNumber("30569309025904", ALL));
        assertEquals(CardType.DinersClub, CardType.fromNumber("36227206271667", ALL));

        // Each of these returns null. The cases are a 15-digit number starting with 4, an unknown
        // prefix, dashes as separators, and a number of a type left out of the accepted set.
        assertNull(CardType.fromNumber("411111111111116", ALL));
        assertNull(CardType.fromNumber("5655555555554444", ALL));
        assertNull(CardType.fromNumber("4111-1111-1111-1111", ALL));
        assertNull(CardType.fromNumber("378282246310005", new HashSet<>(Arrays.asList(CardType.Visa, CardType.MasterCard))));
    }

    @Test
    public void cardIsValidOnlyWhenEveryRuleHolds() {
        Calendar month = Calendar.getInstance();
        // The format is MM/YY. Calendar.add below also rolls the year back, so in January
        // lastMonth is December of the year before.
        String thisMonth = String.format("%02d/%02d", month.get(Calendar.MONTH) + 1, month.get(Calendar.YEAR) % 100);
        month.add(Calendar.MONTH, -1);
        String lastMonth = String.format("%02d/%02d", month.get(Calendar.MONTH) + 1, month.get(Calendar.YEAR) % 100);
        HashSet<CardType> visaOnly = new HashSet<>(Arrays.asList(CardType.Visa));

        // An expiry in the current month still counts as valid, while last month's, checked below,
        // does not.
        assertTrue(CardValidator.isValidCard("Ann Lee", "4111 1111 1111 1111", thisMonth, "123", CardType.Visa, ALL));
        assertTrue(CardValidator.isValidCard("Ann Lee", "378282246310005", "12/99", "1234", CardType.AmericanExpress, ALL));

        // Each case below breaks exactly one rule. The cases are a blank holder, a number that
        // differs from a valid one only in its last digit, a wrong length, no type, a type outside
        // the accepted set, an expired or impossible month, and a missing slash. The rest are
        // security codes whose length doesn't fit the type: four digits for Visa, three for the
        // 15-digit type.
        assertFalse(CardValidator.isValidCard(" ", "4111111111111111", "12/99", "123", CardType.Visa, ALL));
        assertFalse(CardValidator.isValidCard("Ann Lee", "4111111111111112", "12/99", "123", CardType.Visa, ALL));
        assertFalse(CardValidator.isValidCard("Ann Lee", "411111111111116", "12/99", "123", CardType.Visa, ALL));
        assertFalse(CardValidator.isValidCard("Ann Lee", "4111111111111111", "12/99", "123", null, ALL));
        assertFalse(CardValidator.isValidCard("Ann Lee", "378282246310005", "12/99", "1234", CardType.AmericanExpress, visaOnly));
        assertFalse(CardValidator.isValidCard("Ann Lee", "4111111111111111", lastMonth, "123", CardType.Visa, ALL));
        assertFalse(CardValidator.isValidCard("Ann Lee", "4111111111111111", "13/99", "123", CardType.Visa, ALL));
        assertFalse(CardValidator.isValidCard("Ann Lee", "4111111111111111", "1299", "123", CardType.Visa, ALL));
        assertFalse(CardValidator.isValidCard("Ann Lee", "4111111111111111", "12/99", "1234", CardType.Visa, ALL));
        assertFalse(CardValidator.isValidCard("Ann Lee", "378282246310005", "12/99", "123", CardType.AmericanExpress, ALL));
    }
}
