package com.cyridor.app.payment.formatter;

import java.util.HashSet;

/**
 * Tells a card's type from its number: the issuer prefix and the length.
 */
public class CardTypeParser {

    public enum CardType {
        Visa(new int[] {13, 16, 19}, "4"),
        MasterCard(new int[] {16}, "51-55", "2221-2720"),
        AmericanExpress(new int[] {15}, "34", "37"),
        Discover(new int[] {16, 19}, "6011", "644-649", "65"),
        JCB(new int[] {16, 17, 18, 19}, "3528-3589"),
        DinersClub(new int[] {14, 16}, "300-305", "3095", "36", "38-39");

        private final int[] lengths;
        // each prefix is one number or a range "from-to" of numbers with the same count of digits
        private final String[] prefixes;

        CardType(int[] lengths, String... prefixes) {
            this.lengths = lengths;
            this.prefixes = prefixes;
        }

        boolean hasLength(int length) {
            for (int l : lengths) {
                if (l == length) {
                    return true;
                }
            }
            return false;
        }

        boolean hasPrefix(String digits) {
            for (String prefix : prefixes) {
                String[] range = prefix.split("-");
                int size = range[0].length();
                if (digits.length() >= size) {
                    int start = Integer.parseInt(digits.substring(0, size));
                    if (start >= Integer.parseInt(range[0]) && start <= Integer.parseInt(range[range.length - 1])) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * The accepted type whose prefix and length fit the number, spaces aside; null when none
         * does.
         */
        public static CardType fromNumber(String number, HashSet<CardType> accepted) {
            String digits = number == null ? "" : number.replaceAll("\\s", "");
            if (!digits.matches("[0-9]+")) {
                return null;
            }
            for (CardType type : values()) {
                if (accepted.contains(type) && type.hasPrefix(digits) && type.hasLength(digits.length())) {
                    return type;
                }
            }
            return null;
        }
    }
}
