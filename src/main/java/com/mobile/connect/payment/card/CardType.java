package com.mobile.connect.payment.card;

/**
 * Enumeration which lists currently supported card types
 */
public enum CardType {

    /** MAESTRO card type*/
    MAESTRO("maestro");

    /**
     * This value is written under the card type key and matched by fromIdentifier, so changing it
     * stops stored values from resolving.
     */
    private String _identifier;

    CardType(String identifier) {
        this._identifier = identifier;
    }

    public String getIdentifier() {
        return this._identifier;
    }

    /**
     * Get {@link CardType} from identifier
     *
     * @param identifier Human readable identifier of card type
     * @return Corresponding card type, or null if none matches
     */
    public static CardType fromIdentifier(String identifier) {
        for (CardType cardType : CardType.values()) {
            // equals is called on the constant, so a null identifier simply matches nothing.
            if (cardType.getIdentifier().equals(identifier)) {
                return cardType;
            }
        }
        return null;
    }

}
