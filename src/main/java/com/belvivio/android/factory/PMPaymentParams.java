package com.belvivio.android.factory;

/**
 * Amount, currency and description of a payment. Made by a_2.
 */
public interface PMPaymentParams {
}
