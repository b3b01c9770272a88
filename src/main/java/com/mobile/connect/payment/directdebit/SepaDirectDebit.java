package com.mobile.connect.payment.directdebit;

import com.mobile.connect.exception.PWError;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.payment.PWPaymentParams;
import com.mobile.connect.payment.PaymentParams;

import java.math.BigInteger;

/**
 * Includes all relevant data for the direct debit SEPA payment method.
 */
public final class SepaDirectDebit implements SepaInfo {

    // Keys that are used for creating payment parameters of direct debit SEPA payment method
    protected static final String BANK_NAME_KEY = "dd_bank_name";
    protected static final String NAME_KEY = "dd_name";
    private static final String IBAN_KEY = "dd_iban";
    private static final String BIC_KEY = "dd_bic";
    private static final String BANK_COUNTRY_KEY = "dd_bank_country";
    private static final String DATE_OF_SIGNATURE_KEY = "dd_date_of_signature";
    private static final String DUE_DATE_KEY = "dd_due_date";
    private static final String MANDATE_ID_KEY = "dd_mandate_id";
    /**
     * Every getter and setter goes through this map. The name, bank name and bank country keys are
     * the same as AccountDirectDebit's, so both wrappers over the same params read and overwrite
     * those values.
     */
    private PWPaymentParams params;

    /**
     * Populates {@link PWPaymentParams} with direct debit SEPA payment parameters.
     *
     * @param params         Payment parameters which you want to populate. Payment parameters should be instance of {@link PWPaymentParams}.
     * @param accountHolder  This is name of the bank account holder.
     * @param iban           This is the IBAN of a bank account. {@link #isValidIban(String)}
     * @param bic            This is the BIC (Bank Identifier Code) of a bank account
     * @param bankCountry    Bank country code
     * @param bankName       Name of the bank
     * @throws PaymentException Given payment parameters can't be validated correctly.
     */
    public static void populate(final PWPaymentParams params,
                                final String accountHolder,
                                final String iban,
                                final String bic,
                                final String bankCountry,
                                final String bankName) throws PaymentException {

        // All checks run before the first write, so a rejected call leaves params unchanged.
        PaymentException.checkNotNull(accountHolder, PWError.emptyAccountHolder());
        PaymentException.checkTrue(accountHolder.length() > 0, PWError.emptyAccountHolder());
        PaymentException.checkNotNull(iban, PWError.invalidAccountNumber());
        // The pattern runs on the raw input, so lowercase letters and spaces are rejected here
        // even though normalizeIban would convert or strip them.
        PaymentException.checkTrue(iban.matches("[0-9A-Z-]+"), PWError.invalidAccountNumber());

        String normalizedIban = normalizeIban(iban);

        // An input made only of hyphens passes the pattern but is empty after normalizing.
        PaymentException.checkTrue(normalizedIban.length() > 0, PWError.invalidAccountNumber());
        PaymentException.checkTrue(isValidIban(normalizedIban), PWError.invalidAccountNumber());
        PaymentException.checkNotNull(bic, PWError.invalidBankNumber());
        // The BIC must be non-null but may be empty.
        PaymentException.checkTrue(bic.matches("[0-9A-Z-]*"), PWError.invalidBankNumber());
        String normalizedBic = normalizeBic(bic);

        // An empty BIC is accepted. Otherwise it must be 8 or 11 characters after normalizing.
        PaymentException.checkTrue(normalizedBic.length() == 0 | normalizedBic.length() == 8 | normalizedBic.length() == 11,
                PWError.invalidBankNumber());
        SepaDirectDebit directDebit = of(params);
        directDebit.setName(accountHolder);
        directDebit.setIban(normalizedIban);
        directDebit.setBic(normalizedBic);
        directDebit.setBankCountry(bankCountry);
        // A null bank name is stored as an empty string.
        if (bankName != null) {
            directDebit.setBankName(bankName);
        } else {
            directDebit.setBankName("");
        }
    }

    /**
     * Removes spaces and hyphens and uppercases the result, e.g. "gb82-west" becomes "GB82WEST".
     */
    private static String normalizeIban(String iban) {
        return iban.replace(" ", "").replace("-", "").toUpperCase();
    }

    private static String normalizeBic(String bic) {
        return bic.replace(" ", "").replace("-", "").toUpperCase();
    }

    /**
     * Populates {@link PaymentParams} with direct debit SEPA payment parameters including the mandate data.
     *
     * @param params    Payment parameters which you want to populate. Payment parameters should be instance of {@link PaymentParams}.
     * @param iban      This is the IBAN of a bank account. {@link SepaDirectDebit#isValidIban(String)}
     * @param bic       This is the BIC (Bank Identifier Code) of a bank account, may be null
     * @param accountHolder This is name of the bank account holder.
     * @param mandateId Mandate identifier
     * @param dueDate   Due date
     * @param dateOfSignature Date of signature of the mandate
     * @throws PaymentException Given payment parameters can't be validated correctly.
     */
    public static void populateWithBank(final PaymentParams params,
                                        final String iban,
                                        final String bic,
                                        final String accountHolder,
                                        final String mandateId,
                                        final String dueDate,
                                        final String dateOfSignature) throws PaymentException {

        // No character pattern is applied before normalizing here, so lowercase input is accepted
        // once it has been uppercased.
        PaymentException.checkNotNull(iban, PWError.invalidIban());

        String normalizedIban = normalizeIban(iban);
        PaymentException.checkTrue(isValidIban(normalizedIban), PWError.invalidIban());

        // A null BIC is allowed and passed on as null. A non-null BIC is normalized first and then
        // checked.
        String normalizedBic = bic;
        if (normalizedBic != null) {
            normalizedBic = normalizeBic(normalizedBic);
            PaymentException.checkTrue(normalizedBic.matches("[0-9A-Z-]*"), PWError.invalidBic());
            PaymentException.checkTrue(normalizedBic.length() == 0 | normalizedBic.length() == 8 | normalizedBic.length() == 11,
                    PWError.invalidBic());
        }

        // All checks are done before this first write.
        SepaDirectDebit directDebit = SepaDirectDebit.of(params);
        directDebit.setIban(normalizedIban);
        directDebit.setName(accountHolder);
        directDebit.setBic(normalizedBic);
        directDebit.setMandateId(mandateId);
        directDebit.setDueDate(dueDate);
        directDebit.setDateOfSignature(dateOfSignature);
    }

    /**
     * Wraps {@link PWPaymentParams} with {@link SepaDirectDebit}
     * @param params Native {@link PWPaymentParams}
     * @return {@link SepaDirectDebit} object which wraps {@link PWPaymentParams}
     */
    public static SepaDirectDebit of(PWPaymentParams params) {
        return new SepaDirectDebit(params);
    }


    private SepaDirectDebit(final PWPaymentParams params) {
        this.params = params;
    }


    @Override
    public void maskIban() {
        // There is nothing to mask when no IBAN is stored.
        if (getIban() == null) {
            return;
        }
        String iban = getIban();
        // Keeps the last four characters, e.g. "DE89370400440532013000" becomes "3000". Four or
        // fewer characters are left whole.
        setIban(iban.substring(iban.length() > 4 ? iban.length() - 4 : 0));
    }

    @Override
    public String getIban() {
        return params.getParams().get(IBAN_KEY);
    }

    private void setIban(String iban) {
        this.params.getParams().put(IBAN_KEY, iban);
    }

    @Override
    public String getBic() {
        return params.getParams().get(BIC_KEY);
    }

    private void setBic(String bic) {
        this.params.getParams().put(BIC_KEY, bic);
    }

    @Override
    public String getBankCountry() {
        return params.getParams().get(BANK_COUNTRY_KEY);
    }

    private void setBankCountry(String bankCountry) {
        this.params.getParams().put(BANK_COUNTRY_KEY, bankCountry);
    }

    @Override
    public String getName() {
        return params.getParams().get(NAME_KEY);
    }

    private void setName(String name) {
        this.params.getParams().put(NAME_KEY, name);
    }

    @Override
    public String getBankName() {
        return params.getParams().get(BANK_NAME_KEY);
    }

    private void setBankName(String bankName) {
        this.params.getParams().put(BANK_NAME_KEY, bankName);
    }


    private void setDateOfSignature(String dateOfSignature) {
        this.params.getParams().put(SepaDirectDebit.DATE_OF_SIGNATURE_KEY, dateOfSignature);
    }


    private void setDueDate(String dueDate) {
        this.params.getParams().put(SepaDirectDebit.DUE_DATE_KEY, dueDate);
    }

    private void setMandateId(String mandateId) {
        this.params.getParams().put(SepaDirectDebit.MANDATE_ID_KEY, mandateId);
    }

    public String getMandateId(){
        return params.getParams().get(SepaDirectDebit.MANDATE_ID_KEY);
    }

    public String getDateOfSignature(){
        return params.getParams().get(SepaDirectDebit.DATE_OF_SIGNATURE_KEY);
    }

    public String getDueDate(){
        return params.getParams().get(SepaDirectDebit.DUE_DATE_KEY);
    }

    /**
     * Checks the IBAN checksum: the first four characters are moved to the end,
     * letters are replaced by numbers and the result must be 1 modulo 97.
     */
    public static boolean isValidIban(String iban) {
        // Four characters or fewer leave nothing after the country code and check digits. This
        // guard also keeps substring(2, 4) from throwing on shorter input, and BigInteger from
        // throwing on any character other than a digit or uppercase letter.
        if (iban.length() <= 4 || !iban.matches("[0-9A-Z]+")) {
            return false;
        }

        String countryCode = iban.substring(0, 2);
        String checkNumber = iban.substring(2, 4);
        String s = iban.substring(4);
        // The country code and check digits move to the end, e.g. "DE89..." is checked as
        // "...DE89".
        String rearranged = s + countryCode + checkNumber;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rearranged.length(); ++i) {
            int ch = (int) (rearranged.charAt(i));
            // Letters become two-digit numbers from A=10 to Z=35, e.g. "DE" becomes "1314". Digits
            // are copied unchanged.
            if (ch >= 65 && ch <= 90) { //'A' 'Z'
                ch -= 55;
                sb.append(ch);
            } else {
                sb.append(rearranged.charAt(i));
            }
        }
        // BigInteger is used because the digit string is far longer than a long can hold.
        BigInteger n = new BigInteger(sb.toString());
        BigInteger remainder = n.mod(new BigInteger("97"));
        // The remainder lies between 0 and 96, so intValue loses nothing.
        return remainder.intValue() == 1;
    }
}
