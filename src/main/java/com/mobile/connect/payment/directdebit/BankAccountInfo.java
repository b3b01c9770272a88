package com.mobile.connect.payment.directdebit;

/**
 * Interface that wraps AccountDirectDebit object
 */
public interface BankAccountInfo {

    /**
     * Masks the card holder's account number. This method should be called if operation need to be persisted,
     * in order to prevent the account number from being written to persistent storage.
     *
     * {@link BankAccountInfo#getAccountNumber()} returns the last 4 digit of the account number after masking.
     */
    void maskAccountNumber();

    /**
     * Gets the two-letter bank country code
     * @return bank country code
     */
    String getBankCountry();

    /**
     * Return the bank identifier of card holder's bank account.
     *
     * @return Bank account's bank identifier
     */
    String getBankIdentifier();

    /**
     * Return the account number of card holder's bank account
     * @return card holder's account number
     */
    String getAccountNumber();

    /**
     * Gets the name of the bank
     * @return Bank name
     */
    String getBankName();

    /**
     * Gets the name of card holder
     * @return Card holder's name
     */
    String getName();
}
