package com.cyridor.app.payment.formatter;

import java.util.Calendar;
import java.util.HashSet;

/**
 * Checks the card data entered for a registration.
 */
public class CardValidator {

    /**
     * Valid when the holder is given, the number (spaces aside) passes the Luhn check and has a
     * length of its type, the type is accepted, the "MM/YY" expiry is this month or later and the
     * CVV has 4 digits for American Express, 3 for the others.
     */
    public static boolean isValidCard(String holder, String number, String expDate, String cvv,
                                      CardTypeParser.CardType type, HashSet<CardTypeParser.CardType> accepted) {
        if (holder == null || holder.trim().isEmpty()) {
            return false;
        }
        if (type == null || !accepted.contains(type)) {
            return false;
        }
        String digits = number == null ? "" : number.replaceAll("\\s", "");
        if (!digits.matches("[0-9]+") || !type.hasLength(digits.length()) || !passesLuhn(digits)) {
            return false;
        }
        if (expDate == null || !expDate.matches("(0[1-9]|1[0-2])/[0-9]{2}")) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR) / 100 * 100 + Integer.parseInt(expDate.substring(3, 5));
        if (year * 12 + Integer.parseInt(expDate.substring(0, 2)) < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
            return false;
        }
        return cvv != null && cvv.matches(type == CardTypeParser.CardType.AmericanExpress ? "[0-9]{4}" : "[0-9]{3}");
    }

    private static boolean passesLuhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
