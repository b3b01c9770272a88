package com.mobile.connect.payment.directdebit;

import com.mobile.connect.exception.PWError;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.payment.PWPaymentParams;

/**
 * Wraps payment parameters for direct debit account payment method information.
 * You can create an instance of this class using {@link #of(PWPaymentParams)}.
 *
 * @see PWPaymentParams
 * @see com.mobile.connect.payment.PaymentParams
 */
public final class AccountDirectDebit implements BankAccountInfo {

    // Keys that are used for creating payment parameters of direct debit account payment method
    protected static final String BANK_NAME_KEY = "dd_bank_name";
    protected static final String NAME_KEY = "dd_name"; //This parameter is needed for SEPA DIRECT DEBIT as well
    private static final String BANK_COUNTRY_KEY = "dd_bank_country";
    private static final String BANK_IDENTIFIER_KEY = "dd_bank_identifier";
    private static final String ACCOUNT_NUMBER_KEY = "dd_account_number";
    /**
     * Every getter and setter goes through this map. The name, bank name and bank country keys are
     * the same as SepaDirectDebit's, so both wrappers over the same params see and overwrite those
     * values.
     */
    private PWPaymentParams params;


    /**
     * Populates {@link PWPaymentParams} with account direct debit payment parameters.
     *
     * @param params         Payment parameters which you want to populate.
     * @param accountHolder  This is name of the bank account holder.
     * @param accountNumber  Bank account number of card holder.
     * @param bankIdentifier Bank identifier of card holder's bank account.
     * @param bankCountry    Two-letter bank country code
     * @param bankName       Name of the bank
     * @throws PaymentException Given payment parameters can't be validated correctly.
     */
    public static void populate(final PWPaymentParams params,
                                final String accountHolder,
                                final String accountNumber,
                                final String bankIdentifier,
                                final String bankCountry,
                                final String bankName) throws PaymentException {

        // All checks run before the first write, so a rejected call leaves params unchanged.
        PaymentException.checkNotNull(accountHolder, PWError.emptyAccountHolder());
        PaymentException.checkTrue(accountHolder.length() > 0, PWError.emptyAccountHolder());
        PaymentException.checkNotNull(accountNumber, PWError.invalidAccountNumber());
        PaymentException.checkTrue(accountNumber.matches("[0-9-]+"), PWError.invalidAccountNumber());
        // Hyphens are separators only and are stripped, e.g. "1234-5678" becomes "12345678". The
        // length check after this rejects input made only of hyphens.
        String normalizedAccountNumber = accountNumber.replace("-", "");
        PaymentException.checkTrue(normalizedAccountNumber.length() > 0, PWError.invalidAccountNumber());
        PaymentException.checkNotNull(bankIdentifier, PWError.invalidBankNumber());
        PaymentException.checkTrue(bankIdentifier.matches("[0-9-]+"), PWError.invalidBankNumber());
        // The bank identifier follows the same rule, e.g. "370-400-44" is stored as "37040044".
        String normalizedBankIdentifier = bankIdentifier.replace("-", "");
        PaymentException.checkTrue(normalizedBankIdentifier.length() > 0, PWError.invalidBankNumber());
        PaymentException.checkNotNull(bankCountry, PWError.invalidCountryCode());
        // The bank country code must be exactly two characters.
        PaymentException.checkTrue(bankCountry.length() == 2, PWError.invalidCountryCode());
        AccountDirectDebit accountDirectDebit = AccountDirectDebit.of(params);
        accountDirectDebit.setName(accountHolder);
        accountDirectDebit.setBankIdentifier(normalizedBankIdentifier);
        accountDirectDebit.setAccountNumber(normalizedAccountNumber);
        accountDirectDebit.setBankCountry(bankCountry);
        // A null bank name is stored as an empty string.
        if (bankName != null) {
            accountDirectDebit.setBankName(bankName);
        } else {
            accountDirectDebit.setBankName("");
        }
    }

    /**
     * Wraps {@link PWPaymentParams} with {@link AccountDirectDebit}
     * @param params Native {@link PWPaymentParams}
     * @return {@link AccountDirectDebit} object which wraps {@link PWPaymentParams}
     */
    public static AccountDirectDebit of(PWPaymentParams params) {
        return new AccountDirectDebit(params);
    }


    private AccountDirectDebit(final PWPaymentParams params) {
        this.params = params;
    }

    @Override
    public void maskAccountNumber() {
        // There is nothing to mask when no account number is stored.
        if (getAccountNumber() == null) {
            return;
        }
        String accountNumber = getAccountNumber();
        // Keeps the last four characters, e.g. "12345678" becomes "5678". Four or fewer characters
        // are left whole.
        setAccountNumber(accountNumber.substring(accountNumber.length() > 4 ? accountNumber.length() - 4 : 0));
    }

    @Override
    public String getBankIdentifier(){
        return params.getParams().get(BANK_IDENTIFIER_KEY);
    }

    private void setBankIdentifier(String bankIdentifier) {
        params.getParams().put(BANK_IDENTIFIER_KEY, bankIdentifier);
    }

    @Override
    public String getAccountNumber(){
        return params.getParams().get(ACCOUNT_NUMBER_KEY);
    }

    private void setAccountNumber(String accountNumber) {
        params.getParams().put(ACCOUNT_NUMBER_KEY, accountNumber);
    }

    @Override
    public String getBankCountry(){
        return params.getParams().get(BANK_COUNTRY_KEY);
    }

    private void setBankCountry(String bankCountry) {
        params.getParams().put(BANK_COUNTRY_KEY, bankCountry);
    }

    @Override
    public String getName(){
        return params.getParams().get(NAME_KEY);
    }

    private void setName(String name) {
        params.getParams().put(NAME_KEY, name);
    }

    @Override
    public String getBankName(){
        return params.getParams().get(BANK_NAME_KEY);
    }

    private void setBankName(String bankName) {
        params.getParams().put(BANK_NAME_KEY, bankName);
    }
}
