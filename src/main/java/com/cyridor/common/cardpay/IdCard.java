package com.cyridor.common.cardpay;

/**
 * An identity document sent with a card registration (Jackson data class).
 */
public class IdCard {
    public String type;
    public String value;
}
