package com.mobile.connect.payment.directdebit;

/**
 * Interface that wraps SepaDirectDebit object
 */
public interface SepaInfo {

    /**
     * Masks the card holder's iban number. This method should be called if operation need to be persisted,
     * in order to prevent the iban number from being written to persistent storage.
     *
     * {@link SepaInfo#getIban()} returns the last 4 digit of the iban number after masking.
     */
    void maskIban();

    /**
     * Gets the iban number
     * @return iban number
     */
    String getIban();

    /**
     * Gets the banks bic number.
     * @return bic number
     */
    String getBic();

    /**
     * Gets the bank country code
     * @return bank country code
     */
    String getBankCountry();

    /**
     * Gets the name of the bank
     * @return bank name
     */
    String getBankName() ;

    /**
     * Gets the name of card holder
     * @return card holder's name
     */
    String getName();

}
