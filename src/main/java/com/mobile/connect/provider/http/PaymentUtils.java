package com.mobile.connect.provider.http;

import android.content.Context;
import android.provider.Settings;

import com.mobile.connect.MobileConnect;
import com.mobile.connect.payment.PWCurrency;
import com.mobile.connect.payment.card.CardType;
import com.mobile.connect.payment.credit.PWCreditCardType;

import java.util.Locale;
import java.util.UUID;

public class PaymentUtils {

    /**
     * Internal method to produce a new random hex token
     * @return the UUID as a lowercase hex string without dashes
     */
    private static String randomHexId() {
        String uuidString = UUID.randomUUID().toString();
        uuidString = uuidString.toLowerCase();
        // A 36-character UUID string loses its 4 dashes, leaving 32 hex characters.
        uuidString = uuidString.replace("-", "");
        return uuidString;
    }


    /**
     * Creates a client identifier from the SDK version and the Android ID
     * @param context the context used to read the Android ID
     * @return the client identifier
     */
    public static String buildClientIdentifier(Context context) {
        String version = MobileConnect.VERSION;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Example: version "1.2" gives "mobile.connect.android.v1.2." followed by the device's
        // Android ID.
        return "mobile.connect.android.v" + version + "." + androidId;
    }


    /**
     * Creates a new identifier each time it is called.
     * The ID is a UUIDv4 as a hex string with the "-" characters removed.
     * @return Newly allocated UUID
     */
    public static String newIdentifier() {
        return randomHexId();
    }


    /**
     * Creates a new reference each time it is called.
     * The ID is a UUIDv4 as a hex string with the "-" characters removed.
     * @return Newly allocated UUID
     */
    public static String newReference() {
        return randomHexId();
    }


    /**
     * Helper method for formatting money with two decimal places.
     * @param amount a double that represents the value of the amount
     * @return String with the amount in US locale format, always with two decimals.
     */
    public static String formatAmount(double amount) {
        // Locale.US keeps "." as the decimal separator whatever the device locale, e.g. 1234.5
        // becomes "1234.50", with no grouping.
        return String.format(Locale.US, "%.2f", amount);
    }


    public static String getCurrencyCode(PWCurrency currency) {
        // Only EURO is mapped; every other currency gives an empty string.
        switch (currency) {
            case EURO:
                return "EUR";

            default:
                return "";
        }
    }

    public static String getCreditCardBrand(PWCreditCardType cardType) {
        switch (cardType) {
            case VISA:
                return "VISA";

            case MASTERCARD:
                // The backend brand for MASTERCARD is "MASTER". Unlisted types give an empty
                // string, and a null type throws from the switch.
                return "MASTER";

            case JCB:
                return "JCB";

            case AMEX:
                return "AMEX";

            case DINERS:
                return "DINERS";

            default:
                return "";
        }
    }


    public static String getDebitCardBrand(CardType cardType) {
        // Only MAESTRO has a brand; every other debit card type gives an empty string.
        switch (cardType) {
            case MAESTRO:
                return "MAESTRO";

            default:
                return "";
        }
    }
}
