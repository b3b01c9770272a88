/*
 * Shared by the card payment stand-ins of stubs/ (the payment servers and SDKs): how each of them
 * tells a well-formed card number from a malformed one.
 */
package com.cyridor.stubs;

public final class CardNumbers {

    private CardNumbers() {
    }

    /** 12 to 19 digits that pass the Luhn check. */
    public static boolean isWellFormed(String number) {
        if (number == null || !number.matches("[0-9]{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
