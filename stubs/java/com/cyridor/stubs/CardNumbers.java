/*
 * Shared by the card payment stand-ins of stubs/ (the payment servers and SDKs): how each of them
 * tells a well-formed card number from a malformed one, and its brand.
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

    /** The card brand that the number's leading digits give, or "Unknown". */
    public static String brand(String number) {
        if (number.startsWith("4")) {
            return "Visa";
        } else if (number.matches("5[1-5].*|2[2-7].*")) {
            return "MasterCard";
        } else if (number.matches("3[47].*")) {
            return "American Express";
        } else if (number.matches("6011.*|64[4-9].*|65.*")) {
            return "Discover";
        } else if (number.matches("35.*")) {
            return "JCB";
        } else if (number.matches("30[0-5].*|3095.*|3[689].*")) {
            return "Diners Club";
        }
        return "Unknown";
    }
}
