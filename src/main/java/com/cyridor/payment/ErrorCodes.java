/*
 * Error codes used when rejecting payment promises sent back to JavaScript.
 */
package com.cyridor.payment;

public class ErrorCodes {
    public static final String CARD_ERROR = "0x00a20000";
    public static final String GENERIC_ERROR = "0xffffffff";
}
