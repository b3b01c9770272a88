package com.mobile.connect.payment.card;

/**
 * Interface that wraps Card object
 */
public interface CardInfo {

    /**
     * Gets the name of card owner
     * @return Name of card owner
     */
    String getName();

    /**
     * Gets the card number
     * @return Card number
     */
    String getNumber();

    /**
     * Gets expiry year of card
     * @return Year of card's validation
     */
    String getYear();

    /**
     * Gets expire month of card.
     * @return Two-digit number which represents month
     */
    String getMonth();

    /**
     * Gets CVV number of card.
     * @return Card verification number
     */
    String getCvv();

    /**
     * Gets {@link CardType} of card.
     * @return {@link CardType} of card
     */
    CardType getType();

    /**
     * Gets the start year of the card.
     *
     * @return Start year of the card.
     */
    String getStartYear();

    /**
     * Gets the start month of the card.
     *
     * @return Start month of the card.
     */
    String getStartMonth();

    /**
     * Gets the issue number of the card.
     *
     * @return Issue number of card.
     */
    String getIssueNumber();

    /**
     * Masks the card holder's card number and clears the CVV. This method should be called if operation need to be persisted,
     * in order to prevent the card number from being written to persistent storage.
     *
     * {@link CardInfo#getNumber()} returns the last 4 digit of the card number after masking.
     */
    void maskNumber();
}
