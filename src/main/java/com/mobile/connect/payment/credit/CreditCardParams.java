package com.mobile.connect.payment.credit;

import com.mobile.connect.exception.PWError;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.payment.PWPaymentParams;

/**
 * Typed view over card fields kept as strings in the payment params map. Setters are private, so
 * only createCard and clearSensitive write them.
 */
public class CreditCardParams implements CreditCardData {
    private static final String TYPE_KEY = "cc_type";
    private static final String NAME_KEY = "cc_name";
    private static final String NUMBER_KEY = "cc_number";
    private static final String YEAR_KEY = "cc_year";
    private static final String MONTH_KEY = "cc_month";
    private static final String CVV_KEY = "cc_cvv";

    /**
     * Luhn value of each doubled digit: 2*d, minus 9 when above 9. For example, 7 maps to 5 (14 -
     * 9).
     */
    private static int[] LUHN_DOUBLED = {0, 2, 4, 6, 8, 1, 3, 5, 7, 9};

    private PWPaymentParams params;

    /**
     * Creates an instance of credit card parameters and adds them to the given payment parameters.
     *
     * @param params           The {@link PWPaymentParams} for which the credit card parameters
     *                         should be set.
     * @param accountHolder    The credit card holder name.
     * @param cardType         The credit card type.
     * @param accountNumber    The credit card number.
     * @param expiryYear       The expiry year of the credit card. Has to consist of four characters.
     * @param expiryMonth      The expiry month of the credit card. Has to consist of two characters.
     * @param securityCode     The security code for the credit card. Has to consist of three or four
     *                         digits, or be null.
     * @throws PaymentException Throws a {@link PaymentException} when any of the given parameter
     * values couldn't be validated according to their value rules.
     */
    public static void createCard(
            PWPaymentParams params,
            String accountHolder,
            PWCreditCardType cardType,
            String accountNumber,
            String expiryYear,
            String expiryMonth,
            String securityCode) throws PaymentException {

        PaymentException.checkNotNull(accountHolder, PWError.emptyAccountHolder());
        PaymentException.checkTrue(accountHolder.length() > 0, PWError.emptyAccountHolder());

        PaymentException.checkNotNull(accountNumber, PWError.invalidAccountNumber());
        // Dashes are allowed only as separators and are stripped before the length and checksum
        // tests, so "4111-1111-1111-1111" counts as 16 digits.
        PaymentException.checkTrue(accountNumber.matches("[0-9-]+"), PWError.invalidAccountNumber());
        accountNumber = accountNumber.replace("-", "");
        PaymentException.checkTrue(accountNumber.length() >= 12
                && accountNumber.length() <= 19, PWError.invalidAccountNumber());
        // check against simple Luhn
        PaymentException.checkTrue(isValidLuhn(accountNumber), PWError.invalidAccountNumber());

        // Only the length is checked here: two characters for the month and four for the year.
        PaymentException.checkNotNull(expiryMonth, PWError.invalidExpiryMonth());
        PaymentException.checkTrue(expiryMonth.length() == 2, PWError.invalidExpiryMonth());

        PaymentException.checkNotNull(expiryYear, PWError.invalidExpiryYear());
        PaymentException.checkTrue(expiryYear.length() == 4, PWError.invalidExpiryYear());

        // A null code is allowed and is stored below as an empty string. A non-null code must be 3
        // or 4 digits.
        if(securityCode != null) {
            PaymentException.checkTrue(securityCode.matches("[0-9]+"), PWError.invalidCvv());
            PaymentException.checkTrue(securityCode.length() >= 3 && securityCode.length() <= 4, PWError.invalidCvv());
        }

        // All checks run before anything is written, so a failed validation leaves params
        // untouched.
        PaymentException.checkNotNull(cardType, PWError.invalidCreditCardBrand());

        CreditCardParams card = CreditCardParams.forParams(params);
        if (securityCode == null) {
            card.setCvv("");
        } else {
            card.setCvv(securityCode);
        }
        card.setMonth(expiryMonth);
        card.setType(cardType);
        card.setYear(expiryYear);
        card.setNumber(accountNumber);
        card.setName(accountHolder);
    }

    public static CreditCardParams forParams(PWPaymentParams params) {
        return new CreditCardParams(params);
    }

    private CreditCardParams(PWPaymentParams params) {
        this.params = params;
    }

    /**
     * Luhn Mod-10 Algorithm, used in credit card numbers.
     *
     * @param number Number String
     * @return True if it matches the check.
     */
    public static boolean isValidLuhn(final String number) {
        // Non-digits are dropped first, so separators don't affect the result. A string with no
        // digits fails.
        String checkNumber = number.replaceAll("[^0-9]", "");
        if (0 == checkNumber.length()) {
            return false;
        }
        // Reversing puts the check digit at index 0, so odd indexes are every second digit from
        // the right, and those are doubled. For example, "79927398713" sums to 70 and passes.
        final StringBuffer reversedNumber = new StringBuffer(checkNumber).reverse();
        int sum = 0;
        for (int i = 0; i < reversedNumber.length(); i++) {
            final int digit = Character.digit(reversedNumber.charAt(i), 10);
            sum += ((i % 2 == 1) ? LUHN_DOUBLED[digit] : digit);
        }
        return sum % 10 == 0;
    }

    @Override
    public void clearSensitive() {
        // Blanks the CVV and keeps only the last four characters of the number, or all of them if
        // it is shorter. Name, type and expiry stay.
        setCvv("");
        if (getNumber() == null) {
        	return;
        }
        String lastFour = getNumber().substring(
                getNumber().length() > 4 ? getNumber().length() - 4 : 0);
        setNumber(lastFour);

    }

    @Override
    public String getName() {
        return params.getParams().get(NAME_KEY);
    }

    private void setName(String name) {
        params.getParams().put(NAME_KEY, name);
    }

    @Override
    public PWCreditCardType getCardType() {
        // Null if no type was stored or the stored identifier is unknown.
        return PWCreditCardType.fromIdentifier(params.getParams().get(TYPE_KEY));
    }

    private void setType(PWCreditCardType type) {
        params.getParams().put(TYPE_KEY, type.getIdentifier());
    }

    @Override
    public String getNumber() {
        return params.getParams().get(NUMBER_KEY);
    }

    private void setNumber(String number) {
        params.getParams().put(NUMBER_KEY, number);
    }

    @Override
    public String getYear() {
        return params.getParams().get(YEAR_KEY);
    }

    private void setYear(String year) {
        params.getParams().put(YEAR_KEY, year);
    }

    @Override
    public String getMonth() {
        return params.getParams().get(MONTH_KEY);
    }

    private void setMonth(String month) {
        params.getParams().put(MONTH_KEY, month);
    }

    @Override
    public String getCvv() {
        return params.getParams().get(CVV_KEY);
    }

    private void setCvv(String cvv) {
        params.getParams().put(CVV_KEY, cvv);
    }
}
